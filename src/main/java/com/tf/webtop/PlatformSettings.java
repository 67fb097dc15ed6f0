/*
 * Settings shared by the webtop, held as a Properties table and persisted to a file, with one
 * lazily created instance chosen by operating system. Subclasses supply the platform parts: the
 * base directory, the icon size, opening documents, folders and files, quick-launch handling and
 * the button and image drawing hooks. The rest keeps flags as string entries, such as the license
 * user, fonts, anti-aliasing, locales, quick launch, debug and upgrade alerts. Only some setters
 * call saveToFile; the others change memory until the next save. Upgrade alert state is also
 * mirrored as marker directories under tfo.home/.update.
 */
package com.tf.webtop;

import com.tf.common.manager.Editor;
import com.tf.common.manager.SystemEnv;
import com.tf.common.util.ImageLoader;
import com.tf.webtop.event.EventDispatcher;
import com.tf.webtop.event.WebtopEventListener;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JMenuBar;

/**
 * A class which holds various platform specific information.
 */
public abstract class PlatformSettings extends Properties {
    /**
     * Header line that store writes at the top of the saved file.
     */
    private static final String SETTINGS_COMMENT = "System dependent information for Example Suite(TM)";
    /**
     * Static, so the embedded flag is shared by every settings instance.
     */
    static boolean embeddedMode = false;
    private static PlatformSettings instance;
    
    public static PlatformSettings getInstance() {
        if (instance == null) {
            // Each platform subclass starts with no defaults behind its own entries.
            String osName = System.getProperty("os.name").toLowerCase(Locale.US);
            // Lowercasing with Locale.US keeps the match independent of the default locale;
            // "windows" is tested before "mac os", and any other name, including Linux and
            // Solaris, gets the Unix settings.
            if (osName.indexOf("windows") > -1)
                instance = new WindowsPlatformSettings(null);
            else if (osName.indexOf("mac os") > -1)
                instance = new MacPlatformSettings(null);
            else if (osName.indexOf("linux") > -1)
                instance = new UnixPlatformSettings(null);
            else if (osName.indexOf("solaris") > -1)
                instance = new UnixPlatformSettings(null);
            else
                instance = new UnixPlatformSettings(null);
        }
        return instance;
    }

    public void loadFromFile() {
        InputStream in = null;
        try {
            File cfg = new File(getFilePath());
            in = new FileInputStream(cfg);
            // load adds to or replaces existing entries without clearing them first; a missing or
            // unreadable file is ignored and leaves the current entries as they were.
            load(in);
        } catch (IOException ex) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch(IOException ex) {
                }
            }            
        }
    }
    
    public void saveToFile() {
        OutputStream out = null;
        try {
            File cfg = new File(getFilePath());
            // Parent directories are created only when the file itself is absent; write errors are
            // swallowed, so a failed save gives no sign.
            if (!cfg.exists()) {
                File parent = cfg.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
            }
            out = new FileOutputStream(cfg);
            // store writes every entry, plus the comment header and a timestamp comment line.
            store(out, SETTINGS_COMMENT);
        } catch (IOException ex) {
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch(IOException ex) {
                }
            }
        }
    }
    
    public String getFilePath() {
        // When the tfo.ini system property is set, it names the file directly; otherwise the file
        // is named "properties" and sits in the application directory.
        String cfgPath = System.getProperty("tfo.ini");
        
        if (cfgPath != null) {
            return cfgPath;
        }
        
        return new StringBuffer(String.valueOf(SystemEnv.getCurrent().getAppDirectory()))
            .append(File.separator)
            .append("properties")
            .toString();
    }
    
    protected PlatformSettings() {
        super();
    }

    protected PlatformSettings(Properties properties) {
        super(properties);
    }
    
    public abstract String getBaseDir();
    public abstract Dimension getIconSize();
    
    public void exit(int status) {
        // Ends the whole JVM with the given status.
        System.exit(status);
    }
    
    public void onInit() {}
    
    /**
     * Returns the application directory of the current system environment.
     * @return the application directory
     */
    public String getAppDir() {
        return SystemEnv.getCurrent().getAppDirectory();
    }
    
    public static void applyIcon(Editor editor) {
        // The icon is installed only when ImageLoader reports icon support; a null editor is
        // ignored.
        if (ImageLoader.isIconSupported() && editor != null) {
            editor.installIconImage();
        }
    }           
        
    public static void setEmbedded(boolean embedded) {
        PlatformSettings.embeddedMode = embedded;
    }
    
    public static boolean isEmbedded() {
        return embeddedMode;
    }
    
    /**
     * Each instance has its own dispatcher; the three methods below only forward to it.
     */
    EventDispatcher eventDispatcher = new EventDispatcher();
    
    public void addEventListener(WebtopEventListener l) {
        eventDispatcher.addListener(l);
    }
    
    public void removeEventListener(WebtopEventListener l) {
        eventDispatcher.removeListener(l);
    }
    
    public void dispatchEvent() {
        eventDispatcher.dispatch();
    }
    
    public String getLicenseUser() {
        String licenseUser = getProperty("LUN");
        // An unset license user reads as an empty string, never null.
        return (licenseUser == null)? "" : licenseUser;
    }
    
    public boolean setLicenseUser(String licenseUser) {
        // The value is saved to the file at once, and the method reports true whatever the save
        // outcome; Properties rejects a null value with NullPointerException.
        put("LUN", licenseUser);
        saveToFile();
        
        return true;
    }
    
    public abstract void showDocument(String name);
    public abstract void openFolder(String name);
    public abstract void openExternal(String name);
    public abstract void openFile(String name);
    /**
     * Set by markStarted and never reset by the code here.
     */
    private boolean started = false;
    
    public boolean isStarted() {
        return started;
    }
    
    public void markStarted() {
        started = true;
    }            
    
    public Properties getDefaultProperties() {
        return null;
    }
    
    
    public void applyProperties(Properties props) {

    }
    
    public void setUseSystemFonts(boolean isUseSystemFonts) {
        if(isUseSystemFonts)
            put("UseSystemFonts", "T");
        else
            put("UseSystemFonts", "F");
    }
    
    public boolean isUseSystemFonts() {
        String value = getProperty("UseSystemFonts");
        // Only the exact value "T" counts as true; "F", a missing entry or any other value gives
        // false.
        if(value == null)
            return false;
        else if(value.equals("T"))
            return true;
        return false;
    }
    
    public void setAntiAliasing(boolean isAntiAliasing) {
        if(isAntiAliasing)
            put("UseAntiAliasing", "T");
        else
            put("UseAntiAliasing", "F");
    }
    
    public Boolean getUseAntiAliasing() {
        String value = getProperty("UseAntiAliasing");
        // Three states: null when unset, otherwise TRUE only for "T".
        if(value== null)
            return null;
        else
            return new Boolean(value.equals("T"));
    }
    
    public JMenuBar getMenuBar() { return null; }                    
    
    public String getUiLocale() {
        return (String)get("tfo.ui-locale");
    }

    public void setUiLocale(String locale) {
        put("tfo.ui-locale", locale);
    }

    public String getApplicationLocale() {
        return (String)get("tfo.application-locale");
    }

    public void setApplicationLocale(String locale) {
        put("tfo.application-locale", locale);
    }
    
    /**
     * The base type is 0; the Mac subclass returns 1.
     */
    public int getPlatformType() { return 0; }
    
    public boolean isQuickLaunchEnabled() {
        // Always false when the quick-launch UI is disabled. A stored QUICKLAUNCH entry wins;
        // without one the tfo.quicklaunch.enabled system property decides, defaulting to false,
        // and both values are trimmed and compared ignoring case.
        if (isQuickLaunchUiEnabled()) {
            String strValue = getProperty("QUICKLAUNCH");
            return (strValue == null)?
                System.getProperty("tfo.quicklaunch.enabled", "false").trim().equalsIgnoreCase("true"):
                strValue.trim().equalsIgnoreCase("true");
        } else {
            return false;
        }
    }
    
    public boolean isQuickLaunchUiEnabled() {
        String strValue = System.getProperty("tfo.quicklaunch.ui.enabled", "true");
        // Boolean(String) is true only for "true" ignoring case, so an unset property takes the
        // "true" default and any other text gives false.
        return new Boolean(strValue).booleanValue();
    }

    
    public boolean isQuickLaunchPrefEnabled() {
        String strValue = System.getProperty("tfo.pref.quicklaunch.enabled", "true");
        return new Boolean(strValue).booleanValue();
    }
    
    public boolean isGcEnabled() {
        String strValue = System.getProperty("tfo.webtop.gc.enabled", "true");
        return new Boolean(strValue).booleanValue();
    }
    
    public boolean isQuickLaunchOn() {
        if (isQuickLaunchEnabled() == false) {
            return false;
        }
        // Reached only when quick launch is enabled; with no stored entry the system property made
        // it enabled, and here it counts as on and the launcher is made visible.
        String value = (String)get("QUICKLAUNCH");
        if (value == null) {
            setQuickLaunchVisible(true);
            return true;
        }
        return value.equalsIgnoreCase("true");
    }
    
    public void setQuickLaunch(boolean enabled) {
        // Stores "true" or "false" and updates visibility, but does not save the file.
        put("QUICKLAUNCH", Boolean.valueOf(enabled).toString());
        setQuickLaunchVisible(enabled);
    }
    
    public void startQuickLaunch() {
        if (isQuickLaunchOn()) {
            try {
                // Only IOException is caught, and it is printed whether or not debug mode is on.
                launchQuickLauncher();
            } catch (IOException ex) {
                ex.printStackTrace();
            }                
        }
    }
    
    public boolean isDebugEnabled() {
        // The stored debug flag is false unless the entry equals "true", ignoring case.
        return getProperty("tfo.debug.enabled", "false").equalsIgnoreCase("true");
    }
    
    public void setDebugEnabled(boolean b) {
        put("tfo.debug.enabled","" + b);
    }

    
    private boolean upgradeEnabled = false;    
    public boolean isUpgradeEnabled() {
        // The flag counts only when tfo.updater.enabled is "true"; it lives in memory, not in the
        // properties.
        if (!isUpdaterAvailable()) {
            return false;
        }
        return upgradeEnabled;
    }
    public void setUpgradeEnabled(boolean enabled) {
        upgradeEnabled = enabled;
    }
    
    public boolean isTrayNotifyEnabled() {
        return new Boolean(System.getProperty("tfo.tray.notify.enabled", "false")).booleanValue();
    }

    
    public boolean isUpgradeAlert() {
        // install type -2 turns upgrade alerts off
        if (getInstallType() != -2) {                    
            return getProperty("UPGRADE_ALERT", "true").equalsIgnoreCase("true");
        }
        else {
            // This path also saves the file and creates the disabled marker, so later reads also
            // see alerts off.
            setUpgradeAlert(false);
            return false;
        }
    }
    
    public void setUpgradeAlert(boolean b) {
        String path = System.getProperty("tfo.home",".");
        // The marker is a directory named .disabled under tfo.home/.update, with tfo.home
        // defaulting to the working directory; it is created when alerts are off and deleted when
        // they are on.
        File disabled = new File(path, ".update/.disabled");
        if (b) { 
            if (disabled.exists()) disabled.delete();
        }
        else {
            if (! disabled.exists()) disabled.mkdirs();
        }
        
        put("UPGRADE_ALERT", "" + b);
        saveToFile();
    }
    
    /**
     * The result is a long, so the millisecond product in isUpgradeAlertDue is computed in long
     * arithmetic.
     */
    public long getUpgradeAlertPeriodDays() {
        String period = getProperty("UPGRADE_ALERT_PERIOD", "0"); // index
        // 1 - weekly, 2 - monthly, anything else - no waiting period
        if (period.equals("0")) {
            return 0;
        }
        else if (period.equals("1")) {
            return 7;
        }
        else if (period.equals("2")) {
            return 30;
        }
        else {
            return 0;
        }
    }
    
    private int upgradePeriod = 0;
    
    public int getUpgradePeriod() {
        // Reads the same key as the alert period, but as an index from 0 to 3, and caches it in
        // upgradePeriod; a non-numeric value throws NumberFormatException.
        upgradePeriod = new Integer(getProperty("UPGRADE_ALERT_PERIOD", "0")).intValue(); // 0.reboot, 1.startup, 2.week, 3.month
        return upgradePeriod;
    }
    
    public void setUpgradePeriod(int index) {
        put("UPGRADE_ALERT_PERIOD", "" + index);
        
        // The value is always stored, but saving and marker changes happen only when it differs
        // from the cached field; that field starts at 0 and is refreshed by getUpgradePeriod, so
        // setting 0 before any read changes memory only.
        if (upgradePeriod != index) {
            upgradePeriod = index;

            saveToFile();
            
            String path = System.getProperty("tfo.home",".");
            
            File update = new File(path, ".update");
            File rebootFlag = new File(update, ".reboot");
            File startupFlag = new File(update, ".startup");
            File weekFlag = new File(update, ".week");
            File monthFlag = new File(update, ".month");

            // For indexes 0 to 3, the matching marker directory is created and the other three are
            // deleted; any other index is stored and saved but changes no markers.
            switch (upgradePeriod) {
            case 0:
                rebootFlag.mkdirs();
                startupFlag.delete();
                weekFlag.delete();
                monthFlag.delete();            
                break;
            case 1:
                rebootFlag.delete();
                startupFlag.mkdirs();
                weekFlag.delete();
                monthFlag.delete();
                break;
            case 2:
                rebootFlag.delete();
                startupFlag.delete();
                weekFlag.mkdirs();
                monthFlag.delete();
                break;
            case 3:
                rebootFlag.delete();
                startupFlag.delete();
                weekFlag.delete();
                monthFlag.mkdirs();
                break;
            default:
            }
        }        
    }
        
    public boolean isUpgradeAlertDue() {
        String last = getProperty("LAST_UPGRADE_ALERT_TIME");
        // No stored time means an alert is due.
        if (last == null) {
            return true;
        }
        
        long lastTime = 0;
        
        try {
            lastTime = new Long(last).longValue();
        }
        catch(Exception ex) {
            // An unparsable stored time also counts as due.
            return true;
        }
        
        long now = System.currentTimeMillis();
        // A stored time at or after the current time counts as due.
        if (lastTime >= now) {
            return true;
        }
        
        // With period "1" the threshold is 7*24*60*60*1000 = 604,800,000 ms, so an alert last
        // shown 8 days ago is due and one shown 6 days ago is not; with period 0, any elapsed time
        // is due.
        if (now - lastTime > getUpgradeAlertPeriodDays()*24*60*60*1000) {
            return true;
        }
        else {
            return false;
        }
    }
    
    public void markUpgradeAlertTime() {
        // Records the current time in milliseconds but does not save the file.
        put("LAST_UPGRADE_ALERT_TIME", "" + System.currentTimeMillis());
    }        
    
    public abstract void setQuickLaunchVisible(boolean b);
    public abstract void launchQuickLauncher() throws IOException;
    public abstract void setupContainer(Container container);
    public abstract void setupButton(JButton button);
    public abstract void styleButton(JButton button);
    public abstract void drawImage(Graphics g, Image img, int x, int y, ImageObserver observer);
    
    public boolean isUpdaterAvailable() {
        // Only the text "true", ignoring case, turns the updater on; unset means off.
        String updaterEnabled = System.getProperty("tfo.updater.enabled", "false");
        if (updaterEnabled.equalsIgnoreCase("true")) {
            return true;
        }
        else {
            return false;
        }
    }
        
    public int getInstallType() {
        try {
            String installType = System.getProperty("tfo.install.type");
            if (installType != null) {
                // A missing or non-numeric tfo.install.type gives -1; isUpgradeAlert treats -2 as
                // turning alerts off.
                return new Integer(installType).intValue();
            }
        }
        catch(Exception ex) {
            return -1;
        }
        
        return -1;
    }
    
    public void onClose() {
        
    }    
}
