/*
 * Starts the application, first deciding whether the updater should run instead. The constructor
 * asks shouldUpdate, which reads marker files under the home's .update directory, and then either
 * starts an Updater and stops or falls through to launch. launch applies install patches, builds a
 * class loader from the configured startup libraries and calls the main class's static main with
 * the same arguments. Paths and class names come from tfo.* system properties read once when the
 * class loads.
 */
package com.tf.webtop.launcher;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Method;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.UIManager;

public class Launcher {

    static String home = System.getProperty("tfo.home");

    static String sysFolder = System.getProperty("tfo.sysfolder");

    static String baseDir = home + File.separator + sysFolder + File.separator;

    static String mainClass = System.getProperty("tfo.main.class");

    static String startupLibrary = System.getProperty("tfo.startup.library");

    /**
     * True unless tfo.updater.enabled is set to something other than true, ignoring case; when
     * false, shouldUpdate always returns false.
     */
    static boolean updaterEnabled = new Boolean(System.getProperty("tfo.updater.enabled", "true")).booleanValue();

    String[] arguments;

    public Launcher(String[] args) {
        arguments = args;
        // When a check is due, the updater runs only if it can update and has an update; otherwise
        // launching continues below.
        if (shouldUpdate()) {
            updater = new Updater();
            if (updater.canUpdate()) {
                if (updater.hasUpdate()) {
                    updater.start(); // run Updater
                    return;
                }
            }
        } else {
            if (args.length > 2) {
                // With more than two arguments and a second one starting with U, the updater
                // starts without the canUpdate and hasUpdate checks.
                if (args[1].startsWith("U")) { // update process only options
                    updater = new Updater();
                    updater.start();
                    return;
                }
            }
        }
        launch();
    }

    /**
     * The first existing marker among .reboot, .startup, .week and .month picks the interval: none
     * for .reboot, then 0, 7 or 30 days; .disabled overrides them all.
     */
    private boolean shouldUpdate()
    {
        if (!updaterEnabled)
            return false;

        File file = new File(home, ".update");
        File disableFile = new File(file, ".disabled");
        File rebootFile = new File(file, ".reboot");

        File startupFile = new File(file, ".startup");
        File weekFile = new File(file, ".week");
        File monthFile = new File(file, ".month");
        int diff = -1;
        long date = 0;
        long now = System.currentTimeMillis();
        if (disableFile.exists()) {
            return false;
        }
        if(rebootFile.exists()) {
        	date = rebootFile.lastModified();
        } else if (startupFile.exists()) {
            date = startupFile.lastModified();
            diff = 0;
        } else if (weekFile.exists()) {
            date = weekFile.lastModified();
            diff = 7;
        } else if (monthFile.exists()) {
            date = monthFile.lastModified();
            diff = 30;
        } else {
            // No marker yet: creates .reboot, as a directory, so later runs take the reboot
            // branch.
            rebootFile.mkdirs();
        }
        if (diff < 0) {
            // Reboot or fresh case: update only when more than two arguments are given and the
            // second equals Office, ignoring case.
            if (arguments.length > 2)
            {
                if (arguments[1].equalsIgnoreCase("Office"))
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
            else
            {
                return false;
            }
        }
        // Due when the marker is older than the interval, e.g. a .week file touched eight days ago
        // gives 8*86400000 > 7*86400000 ms; a negative age from a clock set back also counts.
        if ((now - date) > (diff * 86400) * 1000L
            || (now - date) < 0) // diff < 0 for clock changed
        {
            switch (diff)
            {
                case 0 :
                    startupFile.setLastModified(System.currentTimeMillis());
                    break;
                case 7 :
                    weekFile.setLastModified(System.currentTimeMillis());
                    break;
                case 30 :
                    monthFile.setLastModified(System.currentTimeMillis());
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Writes the properties field to baseDir/properties; close errors are ignored so only write
     * failures reach the caller.
     */
    private void saveProperties() throws IOException
    {
        BufferedOutputStream os = null;
        try
        {
            File file = new File(baseDir + "properties");

            os = new BufferedOutputStream(new FileOutputStream(file));
            properties.store(os, null);
        }
        finally
        {
            if (os != null)
                try
                {
                    os.close();
                }
                catch (IOException e)
                {
                }
        }
    }

    private void loadProperties() throws IOException
    {
        BufferedInputStream is = null;
        try
        {
            File file = new File(baseDir + "properties");
            if (!file.exists())
                throw new FileNotFoundException(file.getPath());

            is = new BufferedInputStream(new FileInputStream(file));
            properties.load(is);
        }
        finally
        {
            if (is != null)
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                }
        }
    }

    public void launch()
    {
        try
        {
        	patchInstall();
            // Library names are split on colons or semicolons; a null tfo.startup.library throws
            // here and ends in the catch below.
            StringTokenizer st = new StringTokenizer(startupLibrary, ":;");

            ClassLoader parent = Thread.currentThread().getContextClassLoader();
            LauncherClassLoader cloader = new LauncherClassLoader(parent);
            // The new loader becomes the thread's context loader and the UIManager's ClassLoader
            // entry, so later class and UI lookups go through it; the updater gets it too.
            Thread.currentThread().setContextClassLoader(cloader);
            if (updater != null)
            	updater.setClassLoader(cloader);
            UIManager.put("ClassLoader", cloader);
            while (st.hasMoreTokens())
            {
                String lib = st.nextToken();
                File libFile = new File(baseDir + "package" + File.separator + lib);
                if (libFile.exists())
                    cloader.addPath(libFile);
            }

            Class cls = cloader.loadClass(mainClass);
            Method mainMethod = cls.getDeclaredMethod("main", new Class[] { String[].class });
            mainMethod.invoke(null, new Object[] { arguments });
        }
        catch (Throwable t)
        {
            // Any failure, including exceptions thrown from the invoked main, ends the process
            // with status 1.
            t.printStackTrace();
            System.exit(1);
        }
    }

    public void patchInstall()
    {
        try
        {
        	// update script files
            if(InstallPatch.isApplicable()) {
    	    	File dotInstall4j = new File(home, ".install4j");
    	    	File patchMarker = new File(dotInstall4j, "patch_0628_75");
    	    	// The marker directory makes this rewrite happen once; it is created only after
    	    	// all five scripts are written.
    	    	if(!patchMarker.exists()) {
    	    		int maxmem = computeHeapMb();
    	    		File jre = new File(Launcher.home, "jre");
    	    		// The header sets JAVA_HOME to the bundled jre folder and the heap option from
    	    		// computeHeapMb; the trailing # turns the rest of the overwritten line into a
    	    		// shell comment.
    	    		String scriptTxt = "#!/bin/sh\n" +
    		    		"export JAVA_HOME=" + jre.getPath() + "\n" +
    		    		"INSTALL4J_ADD_VM_PARAMS=-Xmx" + maxmem + "m\n" +
    		    		"#";
    	    		writeScript(new File(Launcher.home, "tfwrite"), scriptTxt);
    	    		writeScript(new File(Launcher.home, "tfshow"), scriptTxt);
    	    		writeScript(new File(Launcher.home, "tfcalc"), scriptTxt);
    	    		writeScript(new File(Launcher.home, "tfsetup"), scriptTxt);
    	    		writeScript(new File(Launcher.home, "tfoffice"), scriptTxt);
    	    		patchMarker.mkdir();
    	    		System.out.println("patch_0628_75 completed! please restart ThinkFree Office.");
    	    	}
            	// Pending and outdated patches are applied the same way; exceptions anywhere here
            	// are only printed, so launching goes on.
            	if(InstallPatch.isPending()){
    	    		InstallPatch.apply();
    	    	} else if (InstallPatch.isOutdated()){
    	    		InstallPatch.apply();
    	    	}
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    private void writeScript(File f, String txt) {
    	// Only existing files change; the text overwrites the first bytes in place without
    	// truncating, keeping the rest of the script. I/O errors are ignored.
    	if(f.exists()) {
        	RandomAccessFile raf = null;
        	try {
    			raf = new RandomAccessFile(f, "rw");
    			
    			raf.write(txt.getBytes());
    		} catch (IOException ex) {
    		} finally {
    			try {
    				if(raf != null) raf.close();
    			} catch (Exception ex) {}
    		}
    	}
    }
    
    /**
     * Heap in MB: 80% of physical memory, clamped to 256..1024. E.g. 4096 MB gives 3276, capped to
     * 1024; 1024 MB gives 819; on any failure 256 is used.
     */
    private int computeHeapMb()
    {
        int minHeapSize = 256; // minimum permissible heap = 256m
        int maxHeapSize = 1024; // maximum permissible heap = 1g
        int heapSize = minHeapSize;
        try
        {
            // Reached by reflection, with no compile-time link to the management API;
            // setAccessible is needed because the bean's runtime class may not be public.
            Class mf = Class.forName("java.lang.management.ManagementFactory");
            Method getOSM = mf.getMethod("getOperatingSystemMXBean", null);
            Object objOSM = getOSM.invoke(null, null);

            Method getTotalMemory = objOSM.getClass().getMethod("getTotalPhysicalMemorySize", null);
            AccessibleObject.setAccessible(new AccessibleObject[] { getTotalMemory }, true);
            long totalMemory = ((Long)getTotalMemory.invoke(objOSM, null)).longValue();
            long usableMemory = (long)(0.8 * totalMemory);

            int calcHeap = (int)(usableMemory / 0x100000); // bytes to MB
            if (calcHeap > heapSize)
                heapSize = calcHeap;
        }
        catch (Exception e)
        {
            System.out.println("Physical memory detecting failed! using default(" + minHeapSize + "m):" + e.getMessage());
        }
        if (heapSize > maxHeapSize)
            heapSize = maxHeapSize;
        return heapSize;
    }

    public static void main(String[] args)
    {
        new Launcher(args);
    }

    Properties properties = new Properties();

    Updater updater;
}
