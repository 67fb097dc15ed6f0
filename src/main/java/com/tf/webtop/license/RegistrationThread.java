/*
 * Background task that requests a registration URL and keeps the first line of the response, read
 * as an integer, in httpResult for getHttpResult. The monitor is marked running before the
 * request, and finish is called on every path: success, an I/O failure (recorded as 500) or any
 * other error, including a non-numeric reply, where httpResult stays -1.
 */
package com.tf.webtop.license;

import com.tf.common.debug.DebugLog;
import com.tf.common.dlgs.BackgroundTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

class RegistrationThread extends BackgroundTask {
	private final RegistrationDialog owner;

	/**
	 * Volatile so that other threads see its latest value; set only to 0 here.
	 */
	volatile int status;
	private String url;
	private int httpResult;
	
	public RegistrationThread(RegistrationDialog owner, String url) {
		super();
		this.owner = owner;
		status = 0;
		this.url = null;
		httpResult = -1;

		this.url = url;
	}

	public int getHttpResult() {
		return httpResult;
	}

	public int getStatus() {
		return status;
	}

	public void run() {

		try {

			getMonitor().setRunning(true);

			URL _url = new URL(url);
			URLConnection con = _url.openConnection();

			BufferedReader red = new BufferedReader(new InputStreamReader(con.getInputStream()));
			String httpresult = red.readLine();
			httpResult = Integer.parseInt(httpresult);

			Thread.yield();
			finish();

		} catch (IOException ioexc) {

			if (DebugLog.enabled){
				System.out.println("RegistorProcess...IOException occured...");
				ioexc.printStackTrace();
			}
			
			httpResult = 500;
			Thread.yield();
			finish();

		} catch (Throwable t) {

			if (DebugLog.enabled){
				System.out.println("RegistorProcess...Exception occured...");
				t.printStackTrace();
			}
			
			Thread.yield();			
			finish();

		}
	}
}
