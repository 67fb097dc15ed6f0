/*
 * Runs one UDP command listener on the loopback interface, so other launches on the same machine
 * can ask whether the office is running, ask it to exit, or pass it commands. A static initializer
 * picks the start port from the .cmdport file or from a hash of the user name. openSocket then
 * climbs from that port until a bind succeeds, and run writes the bound port back to the file so
 * the next choice starts there. getInstance creates the single server, starting the thread runs
 * the receive loop, and shutdown ends it.
 */
package com.tf.webtop;

import com.tf.common.debug.DebugLog;
import com.tf.common.manager.SystemEnv;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class CommandServer extends Thread {

	/**
	 * Base port, which the tfo.commandserver.port system property can override; together with
	 * LIMIT it bounds the port search.
	 */
	public static final int PORT = Integer.getInteger("tfo.commandserver.port", 37100).intValue();

	/**
	 * Width of the port range: with the defaults, user ports fall in 37100 to 38100 and binding
	 * attempts stop below 38200.
	 */
	public static final int LIMIT = Integer.getInteger("tfo.commandserver.limit", 1000).intValue();

	public static final String QUERY_RUNNING = "QUERY_TFO_RUNNING";

	public static final String REPLY_RUNNING = "REPLY_TFO_RUNNING";

	public static final String EXIT_CMD = "TFO_EXIT";

	public static final String EXIT_OK = "TFO_EXIT_OK";

	public static final String EXIT_CANCEL = "TFO_EXIT_CANCEL";

	/**
	 * Shared by the static helpers and openSocket; after a successful bind it holds the port in
	 * use.
	 */
	static int currentPort = PORT;

	static File portFile = new File(SystemEnv.getCurrent().getUserDir(), ".cmdport");

	private static CommandServer instance = null;

	static {
		// Must stay after portFile's declaration, since choosePort reads that field during class
		// initialization.
		currentPort = choosePort();
	}

	public static CommandServer getInstance() throws IOException {
		if(instance == null) instance = new CommandServer();
		return instance;
	}

	DatagramSocket socket = null;

	boolean running = true;

	private CommandServer() throws IOException {
		openSocket();
	}

	private void openSocket() throws IOException {

		// Near the top of the range the search restarts from the user-name hash port; with the
		// defaults, any start above 38095 is reset.
		if (currentPort > PORT + LIMIT - 5) {
			currentPort = portForUser();
		}

		boolean connected = false;
		// LIMIT * 1.1 lets the search run past the nominal range, so a search starting at 38090
		// can try ports up to 38199.
		while (connected == false && currentPort < PORT + LIMIT * 1.1) {
			try {
				socket = new DatagramSocket(currentPort, InetAddress.getByName(null));
				if (DebugLog.enabled)
					System.out.println("[CommandServer] socket created.");
				connected = true;
			} catch (SocketException se) {
				if (DebugLog.enabled)
					System.out.println(">>ERROR<< [CommandServer] Unable to open socket: " + se);
				incrementPort();
			}
		}

		if (connected == false) {
			// If no port could be bound, socket stays null, and run() ends before its first receive.
			if (DebugLog.enabled)
				System.out.println(">>ERROR<< [CommandServer] You've not enough port");
		}

	}

	public void run() {
		File checkStandBy = new File(SystemEnv.getCurrent().getUserDir(), ".cmdStandby");
		boolean removeLauncherLock = false;
		// Records the port actually bound, which can differ from the one chosen when the class
		// loaded.
		writePortFile();

		while (running) {
			try {
				byte[] buffer = new byte[1024];
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);


				// The launcher lock is removed once, before the first receive.
				if(!removeLauncherLock) {
					File launcherLock = new File(SystemEnv.getCurrent().getUserDir(), ".launcher.lock");
					launcherLock.delete();
					removeLauncherLock = true;
				}
				
				// Deleting the standby file may fail, so it is retried a few times.
				if (checkStandBy.exists()) {
					// At most five delete attempts are made, with a 100 ms pause after each
					// failure.
					int i = 0;
					while (true) {
						if (i > 4 || checkStandBy.delete()) break;
						Thread.sleep(100);
						i++;
					}
				}
				
				if (socket == null) break;
				socket.receive(packet);

				String message = new String(buffer, 0, packet.getLength(), "UTF-8");
				message = message.trim();
				if (DebugLog.enabled)
					System.out.println("run().rMsg:" + message);

				// Messages without the user suffix are ignored. Query and exit commands are
				// answered to any sender: the reply bytes overwrite the start of the receive
				// buffer, and the same packet goes back to its source address.
				if (message.endsWith(WebtopCommands.USER_SUFFIX)) { // Only validated command
					if (message.startsWith(QUERY_RUNNING)) {
						byte[] reply = REPLY_RUNNING.getBytes();
						for (int i = 0; i < reply.length; i++)
							buffer[i] = reply[i];
						
						socket.send(packet);
						if (DebugLog.enabled)
							System.out.println("[CommandServer] Reply to 'QUERY_TFO_RUNNING'");
						continue;
					} else if (message.startsWith(EXIT_CMD)) {
						// EXIT_OK is sent if endSession returned true, EXIT_CANCEL otherwise.
						boolean ok = ThinkfreeOffice.endSession();
						if (ok) {
							byte[] reply = EXIT_OK.getBytes();
							for (int i = 0; i < reply.length; i++)
								buffer[i] = reply[i];

							socket.send(packet);
							if (DebugLog.enabled)
								System.out.println("[CommandServer] Reply to 'TFO_EXIT_OK'");
						} else {
							byte[] reply = EXIT_CANCEL.getBytes();
							for (int i = 0; i < reply.length; i++)
								buffer[i] = reply[i];

							socket.send(packet);
							if (DebugLog.enabled)
								System.out.println("[CommandServer] Reply to 'TFO_EXIT_CANCEL'");
						}
						continue;
					}

					// Every other suffixed command runs only if it came from a loopback address.
					if (packet.getAddress().isLoopbackAddress()) {// 127.0.0.1
						if (WebtopCommands.executeCommand(message)) {
							if (DebugLog.enabled)
								System.out.println("[CommandServer] execution success.");
							continue;
						} else {
							if (DebugLog.enabled)
								System.out.println("[CommandServer] execution failure : FA_CMD FORMAT ERROR.");
						}
					}

				}
			} catch (IOException e) {
				if (DebugLog.enabled) {
					System.err.println(">>ERROR<< [CommandServer] run() Failed I/O: " + e);
					e.printStackTrace();
				}
			} catch (Throwable t) {
			}
		}
	}

	// Stops the server thread, closes its socket and removes the command lock file.
	void shutdown() {
		if (DebugLog.enabled)
			DebugLog.log("Webtop", "CommandServer:going down");
		stop();
		running = false;
		// Closing the socket makes a pending receive throw, so the loop wakes up and then sees
		// that running is false.
		if (socket != null) socket.close();
		File lockFile = new File(SystemEnv.getCurrent().getUserDir(), ".cmdlock");
		lockFile.delete();
	}

	public static int getPort() {
		return currentPort;
	}

	public static void setPort(int port) {
		currentPort = port;
	}

	private static void incrementPort() {
		currentPort++;
	}

	private static int choosePort() {
		int userPort;
		if (portFile.exists()) {
			userPort = readPortFile();
		} else {
			userPort = portForUser();
		}

		// readPortFile returns -1 for a missing, unreadable or non-numeric file, which falls back
		// to PORT here.
		if (userPort <= 0)
			userPort = PORT; // default

		if (DebugLog.enabled)
			System.out.println("Webtop:::CommandServer:UserPort = " + userPort);

		return userPort;
	}

	private static int portForUser() {
		// Example: a hash of 2500 gives 37100 + 2500 % 1001 = 37100 + 498 = 37598.
		int hash = Math.abs(System.getProperty("user.name").hashCode());
		return PORT + (hash % (LIMIT + 1));
	}

	static int readPortFile() {
		int port = -1;
		try {
			BufferedReader in = new BufferedReader(new FileReader(portFile));
			// Only the first line is read, and it must hold the port number alone.
			String portString = in.readLine();
			in.close();
			port = Integer.parseInt(portString);

		} catch (FileNotFoundException e) {
			DebugLog.error("Cannot find " + portFile);
		} catch (IOException ioe) {
			DebugLog.error("IO Exception thrown: " + ioe);
		} catch (NumberFormatException n) {}
		return port;
	}

	static void writePortFile() {
		try {
			PrintStream out = new PrintStream(new FileOutputStream(portFile));
			out.println(currentPort);
			out.close();
		} catch (IOException ioe) {
			DebugLog.error("IOException thrown : " + ioe);
			ioe.printStackTrace();
		}
	}
}
