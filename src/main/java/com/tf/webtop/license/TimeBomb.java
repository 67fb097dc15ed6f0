/*
 * Enforces an optional expiry date given in yyyyMMdd form by the system property
 * tfo.timebomb.expdate. Class loading loads the time-bomb resources for the default locale and
 * records whether the property is set, together with today's date as a yyyyMMdd integer. The first
 * checkTimeBomb call then compares the dates and either shows a warning dialog, or shows a yes/no
 * expiry dialog, opens the login page on "no" and exits the platform. Dates are compared as plain
 * integers, which orders correctly because the digits run from year down to day.
 */
package com.tf.webtop.license;

import com.tf.common.debug.DebugLog;
import com.tf.common.manager.AppManager;
import com.tf.webtop.PlatformSettings;
import com.tf.webtop.ResourceManager;
import com.tf.webtop.util.MessageDialogs;

import java.net.URL;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.MissingResourceException;

public class TimeBomb {
	
	public static boolean timeBombEnabled = false;
	/**
	 * Raw expiry text; checkExpireStatus parses it as an integer and buildMessage cuts it by
	 * position, so it must be exactly eight digits.
	 */
	public static String expireDate = null;
	/**
	 * Captured once at class loading, so a long-running process keeps the date it started with.
	 */
	public static int systemDate;
	private static final String EXPDATE_PROPERTY = "tfo.timebomb.expdate"; 
	private static final String WARNDATE_PROPERTY = "tfo.timebomb.warndate";

	protected static final String YES_BUTTON_KEY = "ASPTimeBombYesButton";     
	protected static final String NO_BUTTON_KEY = "ASPTimeBombNoButton";     
	protected static final String INFORM_MESSAGE_KEY = "ASPTimeBombInformMessage";
	protected static final String EXPIRE_MESSAGE_KEY = "ASPTimeBombExpireMessage";
	protected static final String JANUARY_KEY = "JANUARY_MONTH";             
	protected static final String FEBRUARY_KEY = "FEBRURY_MONTH";             
	protected static final String MARCH_KEY = "MARCH_MONTH";              
	protected static final String APRIL_KEY = "APRIL_MONTH";              
	protected static final String MAY_KEY = "MAY_MONTH";                
	protected static final String JUNE_KEY = "JUNE_MONTH";               
	protected static final String JULY_KEY = "JULLY_MONTH";              
	protected static final String AUGUST_KEY = "AUGUST_MONTH";             
	protected static final String SEPTEMBER_KEY = "SEPTEMBER_MONTH";          
	protected static final String OCTOBER_KEY = "OCTOBER_MONTH";            
	protected static final String NOVEMBER_KEY = "NOVEMBER_MONTH";           
	protected static final String DECEMBER_KEY = "DECEMBER_MONTH";           
	
	/**
	 * When this PlatformSettings property is present the warning dialog is skipped; expiry still
	 * applies.
	 */
	static final String HIDE_KEY = "ATB_KEY_HIDE";
	
	public static final int RESULT_YES = 1;
	public static final int RESULT_NO = 0;
	/**
	 * Shared static written by buildMessage; it keeps its previous value when the month is outside
	 * 1 to 12.
	 */
	private static String monthName = null;
	
	private static TimeBomb instance = null;
	private static boolean initDone = false;
	
	static {
		// use the default locale for the time bomb resources
		TimeBombResources.setLocale(Locale.getDefault());
		// Reads the properties once per class load; initDone is then reset so that the first
		// checkTimeBomb call still does its work.
		initTimeBomb();
		initDone = false;
	}
	
	private static void initTimeBomb(){
		String _expDate = System.getProperty(EXPDATE_PROPERTY);
		if (DebugLog.enabled)
			DebugLog.log("ASP Timebomb", "tfo.timebomb.expdate = " + _expDate);
		
		if (_expDate != null){
			timeBombEnabled = true;
			expireDate = _expDate;
			systemDate = getCurrentDate();
			if (DebugLog.enabled)
				DebugLog.log("ASP TimeBomb", "System Date = "+systemDate);
		}
		else
			timeBombEnabled = false;
	}	
	/**
	 * Today's date formatted as yyyyMMdd in the default time zone and parsed as an int.
	 */
	public static int getCurrentDate(){
		return Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
	}
	
	public static void checkTimeBomb()
	{		
		// Only the first call does anything; later calls return at once.
		if (initDone)
		{			
			return;
		}
		initDone = true;

		if (timeBombEnabled) {
			String _buf = null;
			int ret = -1;
			int check_Expire;
			
			check_Expire = checkExpireStatus();	
			if (DebugLog.enabled)
				DebugLog.log("ASP TimeBomb", "Check_Expire = " + check_Expire);	

		// 0 means inside the warning period, 1 means expired, -1 means before the warning date.
		switch (check_Expire) {
			case 0:
				//	show nag screen
				if (PlatformSettings.getInstance().getProperty(HIDE_KEY) == null){
					_buf = buildMessage(getResource2(INFORM_MESSAGE_KEY), expireDate);
					ExpireDialog dialog = new ExpireDialog(_buf);
					dialog.setVisible(true);
				}
			break;
			
			case 1:
				_buf = buildMessage(getResource2(EXPIRE_MESSAGE_KEY), expireDate);				
				// Once expired, the platform exits whichever button is chosen; a result equal to
				// RESULT_NO first opens the login page.
				ret = showYesNoDialog(_buf, YES_BUTTON_KEY, NO_BUTTON_KEY);
				if (ret == TimeBomb.RESULT_NO) {
					//go to logon page		    				
					openLoginPage();
				}
				
				// call PlatformSettings.exit()
				PlatformSettings.getInstance().exit(TimeBomb.RESULT_NO);			
			break;
			
			case -1: 
			break;
			
				default:
			}
		}
	}	
	
	/**
	 * Unlike Nagger.openLoginPage, this one opens the URL through AppManager and logs nothing when
	 * the property is unset.
	 */
	public static void openLoginPage() {
		try {
			String loginPage = System.getProperty("tfo.login.page");
			if (loginPage == null)
				return;
			AppManager.getInstance().openUrl(new URL(loginPage));
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Characters 0 to 3 give the year text and 4 to 5 and 6 to 7 the month and day as numbers, so
	 * a day such as "07" appears as 7; msg is formatted with year, localized month name and day as
	 * arguments 0, 1 and 2, and a null msg gives an empty string.
	 */
	protected static String buildMessage(String msg, String _expireDate) {
		String _year = _expireDate.substring(0, 4);
		int _month = Integer.parseInt(_expireDate.substring(4, 6));
		int _day = Integer.parseInt(_expireDate.substring(6, 8));

		switch (_month) {					
			case 1:
				monthName = getResource2(JANUARY_KEY);
			break;
			
			case 2:
				monthName = getResource2(FEBRUARY_KEY);
			break;
			
			case 3:
				monthName = getResource2(MARCH_KEY);
			break;
			
			case 4:
				monthName = getResource2(APRIL_KEY);
			break;
			
			case 5:
				monthName = getResource2(MAY_KEY);
			break;
			
			case 6:
				monthName = getResource2(JUNE_KEY);
			break;
			
			case 7:
				monthName = getResource2(JULY_KEY);
			break;
			
			case 8:
				monthName = getResource2(AUGUST_KEY);
			break;
			
			case 9:
				monthName = getResource2(SEPTEMBER_KEY);
			break;
			
			case 10:
				monthName = getResource2(OCTOBER_KEY);
			break;
			
			case 11:
				monthName = getResource2(NOVEMBER_KEY);
			break;
			
			case 12:
				monthName = getResource2(DECEMBER_KEY);
			break;
				
			default:
		}

		if (msg == null) {
			if (DebugLog.enabled)
				DebugLog.log("ASP TimeBomb", _year + "year" + _month + "month" + _day + "date");
			return "";
		} else
			return MessageFormat.format(msg, _year, monthName, new Integer(_day));
	}	

	/**
	 * Calls PlatformSettings.onInit first, then shows a dialog over the main frame with the two
	 * localized labels, the yes label as default, and returns the dialog's result.
	 */
	protected static int showYesNoDialog(String message, String _yesLbl, String _noLbl) {
		PlatformSettings.getInstance().onInit();

		String title = ResourceManager.getString("FrameTitleKey");
		String btnYes = TimeBombResources.getString(_yesLbl);
		String btnNo = TimeBombResources.getString(_noLbl);
		String[] labels = { btnYes, btnNo };

		if (DebugLog.enabled){
			DebugLog.log("ASP TimeBomb", "Label 1 = " + _yesLbl);
			DebugLog.log("ASP TimeBomb", "Label 2 = " + _noLbl);
		}

		return MessageDialogs.showOptionDialog(AppManager.getInstance().getMainFrame(), message, title,
				-1, 2,
				null, labels, labels[0]);
	}

	/**
	 * Same frame, title and setup as showYesNoDialog, with a single localized button.
	 */
	protected static int showOkDialog(String message, String lblKey) {

		PlatformSettings.getInstance().onInit();
		String title = ResourceManager.getString("FrameTitleKey");
		String lbl = TimeBombResources.getString(lblKey);
		String[] labels = { lbl };
		return MessageDialogs.showOptionDialog(AppManager.getInstance().getMainFrame(), message, title,
				-1, 2, null, labels, labels[0]);
	}
						
	/**
	 * Expiry is tested first: 1 once the expiry date is before today, then -1 while today is
	 * before tfo.timebomb.warndate, else 0. With no warn date warn stays -1, so the warning shows
	 * on each day up to and including the expiry date.
	 */
	protected static int checkExpireStatus() {		
		int warn = -1;
		String checkWarnProp = null;
		if ((checkWarnProp = System.getProperty(WARNDATE_PROPERTY)) != null)
			warn = Integer.parseInt(checkWarnProp);

		int expDate = Integer.parseInt(TimeBomb.expireDate);
		if (expDate < systemDate)
			return 1;
		// warning 
		else if (warn > systemDate)
			return -1;
		// nag screen
		else
			return 0;		
	}	

	/**
	 * Never returns null: a null key, a missing resource or a bundle that is not loaded all give
	 * an empty string.
	 */
	protected static String getResource2(String key) {
		String ret;

		if (key == null) {
			if (DebugLog.enabled)
				DebugLog.log("ASP Timebomb", "getResource() : key is null");
			return "";
		}
		
		ret = "";

		try {
			ret = TimeBombResources.getString(key);
		} catch (MissingResourceException e) {
			if (DebugLog.enabled){
				DebugLog.log("ASP TimeBomb", " Missing resource for key = " + key);
				e.printStackTrace();
			}
		}
		if (ret == null)
			ret = "";

		return ret;
	}
}
