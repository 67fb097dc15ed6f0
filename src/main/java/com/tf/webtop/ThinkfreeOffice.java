/*
 * Starts the desktop client. A static initializer loads settings, license data and property files
 * into the system properties and picks the application and UI locales before main runs. main then
 * uses a pair of lock files and a UDP query to the loopback address to look for a running
 * instance. If one replies, main forwards its own arguments there and exits; otherwise it starts
 * the command server, initializes the managers and session service, and dispatches on the argument
 * count. The taskbar frame is built lazily by launchTaskbar, and endSession guards against a
 * second shutdown with a static flag.
 */
package com.tf.webtop;

import com.tf.common.awt.RenderingSettings;
import com.tf.common.control.TFUIManager;
import com.tf.common.debug.DebugLog;
import com.tf.common.filesystem.FileSystemManager;
import com.tf.common.i18n.LocaleManager;
import com.tf.common.manager.ConfigManager;
import com.tf.common.manager.DocumentManager;
import com.tf.common.manager.FrameManager;
import com.tf.common.manager.PackageSourceManager;
import com.tf.common.manager.SessionService;
import com.tf.common.manager.SystemEnv;
import com.tf.common.util.ImageLoader;
import com.tf.common.util.OsUtils;
import com.tf.io.EncodedInputStream;
import com.tf.webtop.launcher.LauncherSupport;
import com.tf.webtop.license.LicenseStore;
import com.tf.webtop.license.Nagger;
import com.tf.webtop.toolbar.QuickLaunchHelper;
import com.tf.webtop.toolbar.ToolbarManager;
import com.tf.webtop.toolbar.ToolbarPanel;
import com.tf.webtop.util.AppLaunchLog;
import com.tf.webtop.util.GlassPane;
import com.tf.webtop.util.MessageDialogs;
import com.tf.webtop.util.PropertyDecoder;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Taskbar frame that is registered as the main frame; its content is not built in the constructor
 * but by showFrame on the first launchTaskbar call.
 */
public class ThinkfreeOffice extends JFrame {
    ToolbarPanel toolbar;
	/**
	 * Set once by showFrame; launchTaskbar reads it to choose between building the frame and just
	 * showing it again.
	 */
	private volatile boolean initialized = false;
	/**
	 * Last size seen in a resize event whose rectangle was still on screen; processEvent leaves it
	 * unchanged otherwise.
	 */
	Dimension windowSize = new Dimension();
	/**
	 * Set by restoreWindowBounds to the clamped location and then by processEvent under the same
	 * on-screen rule as windowSize.
	 */
	Point windowLocation = new Point();

	/**
	 * Snapshot of the system properties taken before the env file and nag resources are loaded;
	 * copyPropertiesToSystem writes every key in it back, so values set at launch win over file
	 * values for the same key.
	 */
	private static Properties systemProperties;
	/**
	 * Pixels a corner may lie beyond any screen edge and still count as on screen.
	 */
	private static final int SCREEN_TOLERANCE = 10;
	/**
	 * True from the start of a successful endSession onward; reset only when closing the editors
	 * fails.
	 */
	private static boolean sessionEnding = false;

	// UDP test for instance detect
	public static boolean instanceDetected = false;
	
	static {
		// Must run before initLocales, which reads PlatformSettings as loaded by loadFromFile and
		// the tfo.locale.*.default system properties that the env file may set.
		initEnvironment();
		initLocales();
		if(DebugLog.enabled){
            System.out.println(">>>> TFOLOCALE(NEW) = " + Locale.getDefault());
            System.out.println(">>>> TFOLOCALE(SYSTEM) = " + System.getProperty("user.language"));
		}
	}

	/**
	 * Only sets the title, fixed size and close listener; no content or bounds yet.
	 */
	public ThinkfreeOffice() {
        super(ToolbarManager.getInstance().getTitle());
        setResizable(false);
        setName("TaskbarFrame 0");
		addWindowListener(new WindowCloseListener(this));
	}

	/**
	 * Synchronized with isInitialized so that a caller never sees initialized set before the
	 * content has been built.
	 */
	private synchronized void showFrame() {
		setIconImage(ResourceManager.getInstance().getImage("ThinkfreeOfficeIcon"));
        buildContent();
        initialized = true;
	}

	public synchronized boolean isInitialized() {
		return initialized;
	}

	/**
	 * restoreWindowBounds must come last, because it sizes the frame from getPreferredSize, which
	 * depends on the toolbar and menu bar added above.
	 */
	protected void buildContent() {
		PlatformSettings.getInstance().setupContainer(this);
		PlatformSettings.getInstance().setupContainer(getContentPane());

		setGlassPane(new GlassPane());

		// take care of components
		getContentPane().setLayout(new BorderLayout());
        toolbar = new ToolbarPanel();
        getContentPane().add(toolbar, BorderLayout.CENTER);

		JMenuBar mb = PlatformSettings.getInstance().getMenuBar();
		if (mb != null) {
			setJMenuBar(mb);
		}

		restoreWindowBounds();
	}

	/**
	 * Clamps the saved location so the preferred size fits on the primary screen, then applies
	 * size and location later on the event thread. Example: screen width 1920, preferred width
	 * 400, saved x 1700: 1700+400 > 1920, so x becomes 1520. A window wider than the screen gets a
	 * negative x from the first check, which the second check raises to 0.
	 */
	void restoreWindowBounds() {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension myNewSize = getPreferredSize();

		if(DebugLog.enabled){
			DebugLog.log("$$$TFO","restore:size = " + myNewSize);
		}
		
		// A missing or unparsable value gives null here, handled below by starting at the origin.
		Point loc = ResourceManager.parsePoint(PlatformSettings.getInstance().getProperty("OfficeLocation"));

		if(DebugLog.enabled){
			DebugLog.log("$$$TFO","restore:location = " + loc);
		}

		if (loc == null) {
			loc = new Point(0, 0);
		}
		// Right and bottom edges are checked before the left and top ones, so for an oversized
		// window the top-left corner wins and ends at 0.
		if (loc.x + myNewSize.width > screenSize.width) {
			loc.x = screenSize.width - myNewSize.width;
		}
		if (loc.x < 0) {
			loc.x = 0;
		}

		if (loc.y + myNewSize.height > screenSize.height) {
			loc.y = screenSize.height - myNewSize.height;
		}
		if (loc.y < 0) {
			loc.y = 0;
		}
		windowLocation = loc;
		SwingUtilities.invokeLater(new SetBoundsTask(this, myNewSize, loc));
	}

	/**
	 * Example: on a 1920x1080 screen, x from -10 to 1930 and y from -10 to 1090 count as on
	 * screen.
	 */
	boolean isOnScreen(int px, int py) {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		return (px >= -SCREEN_TOLERANCE && py >= -SCREEN_TOLERANCE &&
			px <= screenSize.width + SCREEN_TOLERANCE && py <= screenSize.height + SCREEN_TOLERANCE);
	}

	/**
	 * True when at least one of the four corners is within the tolerant screen area.
	 */
	boolean isRectOnScreen(int x, int y, int w, int h) {
		return isOnScreen(x, y) || isOnScreen(x + w, y) || isOnScreen(x + w, y + h) || isOnScreen(x, y + h);
	}

	/**
	 * Records bounds on resize and may intercept the window-closing event before normal dispatch.
	 */
	protected void processEvent(AWTEvent e) {
		if (e.getID() == ComponentEvent.COMPONENT_RESIZED) {
			Point location = getLocation();
			Dimension size = getSize();

			// A frame moved fully off screen keeps its last on-screen bounds in the fields.
			if (isRectOnScreen(location.x, location.y, size.width, size.height)) {
				windowLocation = location;
				windowSize = size;
			}
		}

		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			String os = System.getProperty("os.name");
			if (os != null) {
				os = os.toLowerCase(Locale.US);

				// Because && binds tighter than ||, the close is swallowed either on Windows
				// without quick launch, or whenever the session should exit, on any OS.
				if (OsUtils.isWindows() && !PlatformSettings.getInstance().isQuickLaunchEnabled()  
						|| SessionService.getInstance().shouldExit()) {
					
					// Returning before super.processEvent means the window listeners and the
					// default close handling never see this closing event; the frame is handed to
					// ShowOfficeTask on the event thread instead.
					FrameManager.getInstance().setBusy();
					SwingUtilities.invokeLater(new ShowOfficeTask(this));					
					return;
				}
			}
		}
		// Every other event, and a closing event that is not intercepted, takes the normal AWT
		// path.
		super.processEvent(e);
	}
	
	/**
	 * Strips one leading and one trailing double quote from tfo.home, so a value such as "C:\tfo"
	 * wrapped in quotes becomes C:\tfo. The remaining steps depend on their order: the snapshot is
	 * taken before the env file and nag resources are loaded and is written back after them.
	 */
	private static void initEnvironment() {
		String tfoHome = System.getProperty("tfo.home");
		if (tfoHome != null) {
			if (tfoHome.startsWith("\"")) {
				tfoHome = tfoHome.substring(1);
			}
			if (tfoHome.endsWith("\"")) {
				tfoHome = tfoHome.substring(0, tfoHome.length() - 1);
			}
			System.setProperty("tfo.home", tfoHome);
		}
		PlatformSettings.getInstance().loadFromFile(); 
		LicenseStore.getInstance().load();
		systemProperties = copySystemProperties(); 
		loadSystemEnvFile();
		decodeSystemProperties();
		loadNagResources();
		copyPropertiesToSystem(systemProperties);
		// Sets the debug flag before initDebugLog, which checks the same setting.
		if (PlatformSettings.getInstance().isDebugEnabled()) {
			System.setProperty("tfo.debug", "true");
			DebugLog.enabled = true;
		}
		initDebugLog();
	}

	/**
	 * tfo_data_list holds comma-separated property names; each named property that exists is
	 * replaced with its decoded value, and missing ones are skipped. Example: "a,b" decodes a and
	 * b. Any exception stops the remaining keys without an error reaching the caller.
	 */
	private static void decodeSystemProperties() {
		try {
			String tfoValueList = System.getProperty("tfo_data_list");
			if (tfoValueList == null) return;

			StringTokenizer st = new StringTokenizer(tfoValueList, ",");
			if (st.countTokens() <= 0) return;

			while (st.hasMoreTokens()) {
				String tfoKey = st.nextToken();
				String tfoValue = System.getProperty(tfoKey);
				if (tfoValue == null) continue;
				System.setProperty(tfoKey, PropertyDecoder.decode(tfoValue));
			}
		} catch (Exception ex) {
			if (DebugLog.enabled) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * A default tfo.sysfolder is put in before cloning, so the snapshot and the later write-back
	 * keep it.
	 */
	private static Properties copySystemProperties() {
		/** making Common Store File Path */
		String sharedFolder = System.getProperty("tfo.sysfolder"); 
		if (sharedFolder == null) {
			System.getProperties().put("tfo.sysfolder", ".thinkfree_3.0"); 
			if (DebugLog.enabled) {
				System.out.println("CONSTOR:" +
					"tfo.sysfolder:" + System.getProperty("tfo.sysfolder"));
			}
		}
		return (Properties) System.getProperties().clone();
	}

	/**
	 * No env file reported by SystemEnv means nothing is loaded.
	 */
	private static void loadSystemEnvFile() {
		String sysEnvFile = SystemEnv.getCurrent().getEnvFile();
		if (sysEnvFile == null) {
			return;
		}
		loadPropertiesFile(sysEnvFile);
	}

	/**
	 * Same as loadSystemEnvFile, but the file is chosen by Locale.getDefault(), so the result
	 * depends on whether initLocales has already set the default.
	 */
	private static void loadLocaleEnvFile() {
		String sysEnvFile = SystemEnv.getCurrent().getLocaleEnvFile(Locale.getDefault());
		if (sysEnvFile == null) {
			return;
		}
		loadPropertiesFile(sysEnvFile);
	}

	/**
	 * Reads UTF-8 lines, trims each one, skips lines starting with # and lines without '=', and
	 * splits at the first '='. Example: "k=a=b" gives key k and value a=b, while "k = v" keeps the
	 * spaces as key "k " and value " v". Any exception ends reading early, keeping the keys
	 * already set.
	 */
	private static void loadPropertiesFile(String sysEnvFile) {
		LineNumberReader envIn = null;
		try {
			envIn = new LineNumberReader(new InputStreamReader(new FileInputStream(sysEnvFile), "UTF-8")); 

            while (envIn.ready()) {
				String lineStr = envIn.readLine();
				if (lineStr == null) {
					continue;
				}

				lineStr = lineStr.trim();
				if (lineStr.startsWith("#")) {
					continue;
				}
				if (lineStr.indexOf("=") > -1) {
					int idx = lineStr.indexOf("=");
					String key = lineStr.substring(0, idx);
					String value = lineStr.substring(idx + 1);
					System.getProperties().setProperty(key, value);
				}
			}
			envIn.close();
			// Clearing the reference after a normal close stops the finally block from closing it
			// a second time.
			envIn = null;

		} catch (Exception e) {
			if (DebugLog.enabled) {
				e.printStackTrace();
			}
		} finally {
			if (envIn != null) {
				try {
					envIn.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Loads a classpath resource through EncodedInputStream straight into the system properties;
	 * any failure is silently ignored, so startup continues without these keys.
	 */
	private static void loadNagResources()
	{
		InputStream resIn = null;
		resIn = ClassLoader.getSystemResourceAsStream(new String("com/tf/webtop/resources/NagResource_tf.properties")); 
		try {
			EncodedInputStream resourceInputStream = new EncodedInputStream(resIn, "TFOffice"); 
			System.getProperties().load(resourceInputStream);
		} catch (Exception ex) {
		}
	}

	/**
	 * Every key is cast to String, so a non-String key in the map would throw ClassCastException.
	 */
	private static void copyPropertiesToSystem(Properties properties) {
		Enumeration allKeys = properties.keys();
		while (allKeys.hasMoreElements()) {
			String key = (String) allKeys.nextElement();
			Object value = properties.get(key);
			System.getProperties().put(key, value);
		}
		if (DebugLog.enabled) {
			DebugLog.log("---", "sysProps=" + System.getProperties()); 
		}
	}

	/**
	 * Falls back in three steps: the stored setting, or the system locale when it is null or
	 * "auto"; then the matching tfo.locale.*.default property; then the first supported entry.
	 * Example: supported [en_US, ko_KR], setting auto, system locale fr_FR, default property
	 * unset: result en_US. An empty vector makes elementAt(0) throw.
	 */
	private static String resolveLocale(Vector locales, String currentApplicationLocale, boolean isUiLocale) {

		String appLocale = currentApplicationLocale;

		if (appLocale == null || appLocale.equals("auto")) { 
			appLocale = LocaleManager.getSystemLocale().toString();
		}

		if (!locales.contains(appLocale)) {
			if (isUiLocale) {
				appLocale = System.getProperty("tfo.locale.ui.default"); 
			}
			else {
				appLocale = System.getProperty("tfo.locale.app.default"); 
			}
			if (!locales.contains(appLocale)) {
				appLocale = (String) locales.elementAt(0);
			}
		}

		return appLocale;
	}

	/**
	 * Resolves the application locale and then the UI locale, storing each in the system
	 * properties, PlatformSettings and LocaleManager. The JVM default locale and
	 * user.language/user.country follow the UI locale, not the application locale.
	 */
	private static void initLocales() {
		LocaleManager.getSystemLocale();

		/* application locale */
		String currentApplicationLocale = PlatformSettings.getInstance().getApplicationLocale();
		Vector supportedAppLocales = ConfigManager.getInstance().getSupportedAppLocales();

		/* resolve appLocale */
		String appLocale = resolveLocale(supportedAppLocales, currentApplicationLocale, false);

		if(DebugLog.enabled){
			System.out.println("determine appLocale:" + appLocale); 
		}
		System.getProperties().put("tfo.application-locale", appLocale); 
		PlatformSettings.getInstance().setApplicationLocale(appLocale);
		LocaleManager.setApplicationLocale(ImageLoader.toLocale(appLocale));

		/* UI locale */
		String currentUILocale = PlatformSettings.getInstance().getUiLocale();
		Vector supportedUILocales = ConfigManager.getInstance().getSupportedUiLocales();

		/* resolve UILocale */
		String uiLocale = resolveLocale(supportedUILocales, currentUILocale, true);

		if(DebugLog.enabled){
			System.out.println("determine UILocale:" + uiLocale); 
		}
		System.getProperties().put("tfo.ui-locale", uiLocale); 
		PlatformSettings.getInstance().setUiLocale(uiLocale);
		LocaleManager.setUiLocale(ImageLoader.toLocale(uiLocale));
		
		Locale.setDefault(ImageLoader.toLocale(uiLocale)); 
	    String language = Locale.getDefault().getLanguage();
	    String country = Locale.getDefault().getCountry();
	    System.setProperty("user.language", language); //$NON-NLS-1$
	    System.setProperty("user.country", country); //$NON-NLS-1$
	}

	/**
	 * Order matters: the session manager is registered before Nagger runs, and the package source
	 * is chosen before ConfigManager.initialize. The main frame is created last and only if none
	 * is registered yet; it is not shown here.
	 */
	private static void initApplication(String[] args) {
		PlatformSettings.getInstance().markStarted();

		Bootstrap.initialize();

		// create and register session manager.
		SessionService.setInstance(new SessionManager());

		Nagger.checkEdition(new Nagger());

		String location = ConfigManager.getInstance().getCodeBase();
		// A null codebase or any non-file: codebase selects the remote package source.
		if (location != null
			&& location.startsWith("file:")) { 
			PackageSourceManager.setSource(new com.tf.webtop.pkg.LocalPackageSource());
		}
		else {
			PackageSourceManager.setSource(new com.tf.webtop.pkg.RemotePackageSource());
		}

		ConfigManager.getInstance().initialize();

		ToolbarManager.getInstance();

		if (DebugLog.enabled) {
			if (args.length > 0) { 
				DebugLog.log("TFO", "args[0]=" + args[0]); 
			}
		}

		// Case-sensitive match; any other first argument counts as online launching.
		if (args.length > 0 && args[0].equals("OFFLINE")) { 
			if (DebugLog.enabled) {
				DebugLog.log("TFO", "Offline Launching"); 
			}
			PlatformSettings.setEmbedded(true);

		} else {
			if (DebugLog.enabled) {
				DebugLog.log("TFO", "Online Launching" + ":" + "args[0]=" + (args.length > 0 ? args[0] : ""));
			}

			String userName = System.getProperty("username");
			if (userName != null) {
				PlatformSettings.getInstance().setLicenseUser(userName);
			}
		}
		
		String os = System.getProperty("os.name");
		if (os != null && os.toLowerCase(Locale.US).indexOf("mac") > -1) { 
			// Maps calc, show and write to 0, 1 and 2; any other or absent second argument leaves
			// the dock application type unset.
			if (args.length > 1) {
				String appType = args[1].toLowerCase();
				if (appType.equals("calc")) { 
					MacDockSupport.setApplicationType(0);
				}
				else if (appType.equals("show")) { 
					MacDockSupport.setApplicationType(1);
				}
				else if (appType.equals("write")) { 
					MacDockSupport.setApplicationType(2);
				}
			}
			
			MacSupport.initialize();
			MacDockSupport.initialize();
		}

		if (FrameManager.getInstance().getMainFrame() == null) {
			FrameManager.getInstance().setMainFrame(new ThinkfreeOffice());
		}
	}

	/**
	 * A stored anti-aliasing choice wins; without one, macOS defaults to on and other systems to
	 * off, and the default is written back so the next start finds a stored value.
	 */
	private static void initPlatformSettings() {
		Boolean useAntiAliasing = PlatformSettings.getInstance().getUseAntiAliasing();
		if (useAntiAliasing != null) {
			RenderingSettings.setAntiAliasing(useAntiAliasing.booleanValue());
		}
		else {
			String os = System.getProperty("os.name");
			if (os != null && os.toLowerCase(Locale.US).indexOf("mac") > -1) { 
				PlatformSettings.getInstance().setAntiAliasing(true);
				RenderingSettings.setAntiAliasing(true);
			}
			else {
				PlatformSettings.getInstance().setAntiAliasing(false);
				RenderingSettings.setAntiAliasing(false);
			}
		}

		String tempDir = SystemEnv.getCurrent().getTempDir();
		if (tempDir != null) {
			System.setProperty("temp.dir", tempDir); 
		}
	}

	private static void initOfficeHooks() {

	}

	/**
	 * Empty, so the call from main has no effect.
	 */
	private static void initLoginHooks() {

	}

	/**
	 * Runs only in debug mode. An existing tfo.log in the DESKTOP folder is moved to the user
	 * folder as tfo.log.yyyyMMdd.HHmmss.txt, stamped with its last-modified time, and then stdout
	 * and stderr are redirected to a new tfo.log. Any Throwable is printed and startup goes on.
	 */
	private static void initDebugLog() {
		try {
			if (PlatformSettings.getInstance().isDebugEnabled()) {
				String logFileName = "tfo.log"; 

				File userFolder = new File(SystemEnv.getCurrent().getUserFolder());
				File logFileDir = new File(FileSystemManager.getInstance().getFolder("DESKTOP")); 
				logFileDir.mkdirs();
				File logFile = new File(logFileDir, logFileName);
				if (logFile.exists()) {
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd.HHmmss"); 
					logFile.renameTo(new File(userFolder, logFileName + "." + dateFormat.format(new Date(logFile.lastModified())) + ".txt")); 

				}
				PrintStream ps = new PrintStream(new FileOutputStream(logFile));
				System.setErr(ps);
				System.setOut(ps);
				DebugLog.setOutput(System.out);

			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true when a shutdown has started or was already under way, and false when closing
	 * the editors failed. After a successful closeAll, the session is exited and the shutdown runs
	 * on its own thread. Note that ShutdownTask takes exit first and showGlass second, the reverse
	 * of this method's parameters.
	 */
	public static synchronized boolean endSession(boolean showGlass, boolean exit) {

		// A second call while the session is ending returns true without ending it again.
		if (sessionEnding) {
			return sessionEnding;
		}

		sessionEnding = true;

		FrameManager.getInstance().setBusy();

		if (!SessionService.getInstance().closeAll()) {
			// Only an editor that refuses to close clears the in-progress flag here; after success
			// it stays true, so later calls return at once.
			FrameManager.getInstance().clearBusy(); 
			sessionEnding = false;
			return sessionEnding;
		}

		SessionService.getInstance().exitSession();

		new Thread(new ShutdownTask(exit, showGlass)).start();

		return sessionEnding;
	}

	/**
	 * Ends the session without a glass pane and with exit false.
	 */
	public static boolean endSession() {
		return endSession(false, false);
	}

	/**
	 * Asks only when tfo.warning.logout is exactly "true" and at least one document is open.
	 */
	private static void confirmLogout() {
		String confirm = System.getProperty("tfo.warning.logout");
		if (confirm == null || !confirm.equals("true")) 
			return;

		if (!DocumentManager.getInstance().hasOpenDocuments()) {
			return;
		}

		MessageDialogs.showConfirm(null, ResourceManager.getString("ExitWarning"), 
			ResourceManager.getString("FrameTitleKey"), JOptionPane.OK_CANCEL_OPTION);
	}

	/**
	 * On macOS and Linux the quick-launch helper is shown instead of the frame. Elsewhere, the
	 * registered main frame must be a ThinkfreeOffice, as set by initApplication. The first call
	 * builds it and shows it later on the event thread; later calls only show it again and bring
	 * it to the front.
	 */
	public static synchronized void launchTaskbar() {
		if(DebugLog.enabled) DebugLog.log("MAIN", "isSupportQuickLaunch: " + PlatformSettings.getInstance().isQuickLaunchEnabled() +
				  " isLinux " + OsUtils.isLinux()); 
		
		if (OsUtils.isMac() || OsUtils.isLinux()) {
			QuickLaunchHelper.show();
		} else {
			ThinkfreeOffice taskFrame = (ThinkfreeOffice) FrameManager.getInstance().getMainFrame();
			if (!taskFrame.isInitialized()) {
				taskFrame.showFrame();
				SwingUtilities.invokeLater(new ShowTaskbarTask(taskFrame));
				if(DebugLog.enabled){
					DebugLog.log("TFO","launchTaskbar:size = " + taskFrame.getPreferredSize());
					DebugLog.log("***TFO","launchTaskbar:location = " + taskFrame.getLocation());
				}
			}
			else {
				taskFrame.setVisible(true);
				taskFrame.toFront();
				if(DebugLog.enabled){
					DebugLog.log("TFO","launchTaskbar:size = " + taskFrame.getPreferredSize());
					DebugLog.log("***TFO","launchTaskbar:location = " + taskFrame.getLocation());
				}
			}
		}
	}

	/**
	 * Dispatches on argument count: 3 arguments launch Office, open Config or start the named
	 * application; 4 open one file with its associated application; more than 4 open several
	 * files; fewer than 3 only show the taskbar or end the session. The index 1 argument names the
	 * application in every case.
	 */
	public static void main(String[] args) {
		try {
			// When tfo.use.vmsharing is set, instance detection and the command server are skipped
			// and quick launch is turned off.
			String vmSharing = System.getProperty("tfo.use.vmsharing"); 
			if (vmSharing == null) {
				// A detected instance gets this command line, the launcher lock is removed and
				// this JVM exits before any UI is initialized.
				if (isAnotherInstanceRunning()) {
					if (DebugLog.enabled) {
						System.out.println("[MAIN] TFO already running"); 
					}
					sendCommandToRunningInstance(args);
					if (DebugLog.enabled) {
						System.out.println("[MAIN] complete sending UDP Command Server"); 
					}
					// removing lock file
					File lockFile = new File(SystemEnv.getCurrent().getUserFolder(), ".launcher.lock");
					lockFile.delete();
					if (DebugLog.enabled) {
						System.out.println("[MAIN] Other TFO already running --- TERMINATE"); 
					}
					System.exit(0);
				}
				else {
					// With fewer than two arguments the application is "Webtop", as in the command
					// that WebtopCommands builds for them.
					AppLaunchLog.recordLaunch(args.length > 1 ? args[1] : "Webtop");
					
					if (DebugLog.enabled) {
						System.out.println("[MAIN] launching command server"); 
					}
					// The result is only logged; startup continues even if the command server
					// failed.
					boolean launchCommandServer = startCommandServer();
					if (DebugLog.enabled) {
						System.out.println("[MAIN] complete launching Command Server"); 
						System.out.println("[MAIN] launchCommandServer = " + launchCommandServer); 
					}
				}

			}
			else {
				PlatformSettings.getInstance().setQuickLaunch(false);
			}

			if (DebugLog.enabled) {
				System.out.println("[MAIN] complete checking the command server"); 
			}

			// Must precede initApplication, which constructs the Swing frame.
			TFUIManager.initialize();

			initApplication(args);

			initPlatformSettings();

			initLoginHooks();
			if (DebugLog.enabled){
				DebugLog.log("MAIN", "end init login listener"); 
			}

			if (args.length == 3) {
				if (args[1].equalsIgnoreCase("Office")) {
					if (PlatformSettings.getInstance().isQuickLaunchEnabled()) {
						launchTaskbar();
					}
					else {
						endSession();
					}
					AppLaunchLog.completeLaunch(args[1]);
				}
				else if (args[1].equalsIgnoreCase("Config")) {
					if (PlatformSettings.getInstance().isQuickLaunchEnabled()) {
						launchTaskbar();
						ToolbarManager.getInstance().showConfiguration();
					}
					else {
						ToolbarManager.getInstance().openConfiguration(true);
					}
					AppLaunchLog.completeLaunch(args[1]);
				}
				else {
					if (PlatformSettings.getInstance().isQuickLaunchEnabled()) {
						launchTaskbar();
					}
					// In launcher mode the launch is skipped when MacSupport.launchHandled is
					// already set, so the same application is not started twice.
					if(LauncherSupport.isLauncherMode()){
						if(!MacSupport.launchHandled){
							WebtopCommands.launchApplication(args[1], args[2]);
						}
					}else{
						WebtopCommands.launchApplication(args[1], args[2]);
					}
				}
			}

			else if (args.length == 4) {
				if (PlatformSettings.getInstance().isQuickLaunchEnabled()) {
					launchTaskbar();
				}

				boolean isOpen = WebtopCommands.openFileWithAssociatedApplication(args[1], args[2], args[3]);

				// Nothing could be opened, so the session ends instead of staying up with no
				// document.
				if (!isOpen) {
					if(DebugLog.enabled){
                        DebugLog.log("MAIN",
                                "Webtop-Hide : Open Doc mode Launching, but that file is not openable ( because not exist or a directory ) , so System.out()");
					}
					endSession();
				}
			} else if (args.length > 4) {
				if (PlatformSettings.getInstance().isQuickLaunchEnabled()) {
					launchTaskbar();
				}

				// Example: 6 arguments give nextargs of length 3, holding args[3] to args[5].
				int nextargsLength = args.length - 3;
				String[] nextargs = new String[nextargsLength];
				for (int i = 0; i < nextargsLength; i++) {
					nextargs[i] = args[i + 3];
				}

				boolean isOpen = WebtopCommands.openFiles(args[1], args[2], nextargs);

				if (!isOpen) {
					if(DebugLog.enabled){
                        DebugLog.log("MAIN",
							"Webtop-Hide : Open Doc mode Launching, but that file is not openable ( because not exist or a directory ) , so System.out()");
					}

					endSession();
				}

			}
			else {
				if (PlatformSettings.getInstance().isQuickLaunchEnabled()) {
					launchTaskbar();
				}
				else {
					endSession();
				}
				// Without a second argument the launch is recorded as "Webtop", matching
				// recordLaunch above.
				AppLaunchLog.completeLaunch(args.length > 1 ? args[1] : "Webtop");
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creating both files means this is the first instance, so the result is false; because of &&,
	 * the standby file is not attempted when the lock file already exists. Otherwise it waits
	 * while .cmdStandby exists, deleting it after about 61 one-second sleeps. It then sends up to
	 * 10 UDP queries with 500 ms timeouts, so it waits about 5 s when nothing replies. Any other
	 * IOException stops the retries. The result is whatever sendInstanceCheck left in
	 * instanceDetected.
	 */
	private static boolean isAnotherInstanceRunning() {
		File lockFile = new File(SystemEnv.getCurrent().getLockFolder(), ".cmdlock");
		File standbyFile = new File(SystemEnv.getCurrent().getLockFolder(), ".cmdStandby");

		try {
			// check lock file and standby file
			if (lockFile.createNewFile() && standbyFile.createNewFile()) {
				return false;
			}

			int count = 0;
			while (standbyFile.exists()) {
				count++;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				if (count > 60) {
					standbyFile.delete();
					break;
				}
			}

			/*
			 * Is any TFO running in same user? Send UDP/IP packet for self
			 * testing.
			 */
			int port = CommandServer.getPort();
			String msg = WebtopCommands.buildCommand(CommandServer.QUERY_RUNNING); 
			InetAddress inetAddress = null;

			try {
				// A null host name resolves to the loopback address, so the query only reaches
				// processes on this machine.
				inetAddress = InetAddress.getByName(null);
			} catch (Exception e) {
				if (DebugLog.enabled) {
					System.out.println(">>WARNING<< Can't bind socket with unknown reasons."); 
				}
				return instanceDetected; 
			}
			
			int retry = 0;
            try {
				while (retry < 10) {
					try {
						sendInstanceCheck(inetAddress, port, msg);
						/*
						 * If data was received first time, then finish
						 * procedure.
						 */
						break;
					} catch (SocketTimeoutException ste) {
						if (DebugLog.enabled) {
							System.err.println("Tfo instance check retry: " + retry); 
						}
						retry++;
						continue;
					} 
				}
            } catch (IOException ioe) {
                if (DebugLog.enabled) {
                    System.err.println("[MAIN] isTfoAlreadyExist:ReceiveDatagrams - Failed I/O: " + ioe); 
                }
            }

		} catch (Exception e) {
			if (DebugLog.enabled) {
				e.printStackTrace();
			}
		}

		return instanceDetected;
	}
	
	/**
	 * Sends the UTF-8 query and waits up to 500 ms for any reply of at most 1024 bytes; the
	 * content is not examined, and any reply sets instanceDetected. A timeout propagates as
	 * SocketTimeoutException so that the caller can retry.
	 */
	private static void sendInstanceCheck(InetAddress inetAddress, int port, String msg) throws IOException {
		byte[] buffer;
		byte[] requestBytes = null;
		DatagramSocket socket = null;
		int replyTimeout = 500;
		
		try {
			buffer = new byte[1024];
			requestBytes = msg.getBytes("UTF-8"); 
			DatagramPacket request = new DatagramPacket(requestBytes, requestBytes.length, inetAddress, port);
			socket = new DatagramSocket();

			/* Set socket options */
			socket.setSoTimeout(replyTimeout);

			socket.send(request);
			DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
			socket.receive(reply);

			// a reply arrived, so another instance is running
			instanceDetected = true;

		} finally {
			if (socket != null) {
				socket.close();
            }
		}
	}

	/**
	 * Returns false only when start throws IOException.
	 */
	private static boolean startCommandServer() {
		try {
			CommandServer.getInstance().start();
			return true;

		} catch (IOException e) {
			if (DebugLog.enabled) {
				System.out.println(">>ERROR<< [MAIN] CommandServer not initialized."); 
			}
			return false;
		}
	}

	/**
	 * Sends the command built from the arguments as one datagram to the command port on loopback,
	 * without waiting for a reply. UTF-8 encoding falls back to the platform charset. The lock
	 * file is removed only after the send succeeds.
	 */
	private static void sendCommandToRunningInstance(String[] args) {
		int port = CommandServer.getPort();
		String sMsg = WebtopCommands.buildCommandFromArgs(args);

		byte[] buffer;
		try {
			buffer = sMsg.getBytes("UTF-8"); 
		}
		catch (Exception e) {
			if (DebugLog.enabled) {
				e.printStackTrace();
			}
			buffer = sMsg.getBytes();
		}

		if (DebugLog.enabled) {
			System.out.println("sendCommand().sMsg:" + sMsg); 
		}

		InetAddress inetAddress = null;

		try {
			inetAddress = InetAddress.getByName(null);
		} catch (Exception e) {
			if (DebugLog.enabled) {
				System.out.println(">>WARNING<< [sendCommand] Can't bind socket with unknown reasons."); 
			}
			return;
		}

		DatagramPacket request = new DatagramPacket(buffer, buffer.length, inetAddress, port);

		DatagramSocket sendSocket = null;
		try {
			sendSocket = new DatagramSocket();
			sendSocket.send(request);
		} catch (Exception e) {
			if (DebugLog.enabled) {
				System.out.println(">>WARNING<< [sendCommand] Can't create reply datagram."); 
			}
			return;
		} finally {
			if (sendSocket != null) {
				sendSocket.close();
			}
		}
		// removing lock file
		File lockFile = new File(SystemEnv.getCurrent().getUserFolder(), ".launcher.lock");
		lockFile.delete();

		// main calls this only after detection, so the flag is normally set when this line is
		// reached.
		if (instanceDetected) {
			PlatformSettings.getInstance().exit(0);
		}

	}

}
