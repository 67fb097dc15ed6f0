package com.tf.webtop;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;

import com.tf.common.debug.DebugLog;
import com.tf.common.util.ImageLoader;
import com.tf.common.util.LocalizedBundle;
import com.tf.webtop.toolbar.ToolbarButton;

/**
 * This class is the resource manager for ThinkFree Office. It is registered as
 * the singleton.
 * 
 * This object loads the basic resources for the framework of ThinkFree Office.
 * 
 * This manager manages more than the loading. You can also use some method,
 * {@link #clearImages()} release the image resources.
 * 
 */
public class ResourceManager {

    /**
     * A cache used for the image resources, such as icons. The key of this
     * cache is the file name of the image and value is the instance of Image
     * class.
     */
    Hashtable imageCache;

    /** A property file storing the basic strings. */
    private static Properties stringProperties = new Properties();

    private static LocalizedBundle dialogResources;

    static String platformSuffix = null;
    static ResourceManager instance;

    static {
		// Matched on the lower-cased name, so "Windows XP" or "Mac OS X" both hit; an unmatched OS
		// leaves the suffix null and later path building inserts the text "null".
		String osName = System.getProperty("os.name").toLowerCase(Locale.US);
		if (osName.indexOf("windows") > -1) {
			platformSuffix = "_win";
		} else if (osName.indexOf("mac os") > -1) {
			platformSuffix = "_mac";
		} else if (osName.indexOf("linux") > -1) {
			platformSuffix = "_linux";
		} else if (osName.indexOf("solaris") > -1) {
			platformSuffix = "_solaris";
		} else if (osName.indexOf("savaje") > -1) {
			platformSuffix = "_savaje";
		}
    }

    /**
     * Create the resource manager.
     */
    ResourceManager() {
        imageCache = new Hashtable();
        loadStrings();
    }

    void loadStrings() {
        String s = null;
        try {
            LocalizedBundle r = LocalizedBundle.getBundle(
					"com.tf.webtop.resources.WebtopResource", Locale.getDefault(),
					getClass().getClassLoader());
            
            Enumeration e = r.getKeys();
            while (e.hasMoreElements()) {
                s = (String) e.nextElement();
                stringProperties.put(s, r.getString(s));
            }
        } catch (Exception ex) {
			if (DebugLog.DEBUG)
				DebugLog.log("RM", "LoadBundle:" + s + ":" + ex);
            ex.printStackTrace();
            // After a failed load the table is dropped, so getString returns null for every key
            // from then on rather than a partial set.
            stringProperties = null;
        }

        // The caption properties override the bundle's product name; the frame title is set only
        // when both caption parts are present, joined by one space.
        if (stringProperties != null && System.getProperty("tfo.caption") != null) {
            stringProperties.put("PRODUCTNAME", System.getProperty("tfo.caption"));
            if (System.getProperty("tfo.caption.post") != null) {
                stringProperties.put("FrameTitleKey", System.getProperty("tfo.caption") + " "
                        + System.getProperty("tfo.caption.post"));
            }
        }
    }

    void loadDialogResources() {
        dialogResources = LocalizedBundle.getBundle(
				"com.tf.webtop.resources.WebtopDialogResources", Locale.getDefault(),
				getClass().getClassLoader());
    }

    public LocalizedBundle getDialogResources() {
        // Loaded lazily on first request; not synchronized, so two first callers may each build
        // the bundle.
        if (dialogResources == null) {
            loadDialogResources();
        }
        return dialogResources;
    }

    public static ResourceManager getInstance() {
        // Lazy and unsynchronized; callers racing on first use can create two managers, each
        // reloading the shared static string table.
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    public static JButton createButton(String key) {
        return new ToolbarButton(key);
    }

	/**
	 * It makes the specified string as the string array according to the
	 * delimiter.
	 * 
	 * @param key
	 *            the key in the AppSetRes
	 * @param deli
	 *            the delimiter character
	 * @return the String vector object
	 */
    public static Vector split(String key, char deli) {
        String s = getString(key);
        if (s == null)
            return null;
        Vector v = new Vector();
        String val = null;
        int start = 0;
        int end = 0;
        // Empty fields are kept: "a,,b" with ',' gives "a", "", "b", and a trailing delimiter adds
        // a final "".
        while ((end = s.indexOf(deli, start)) != -1) {
            val = s.substring(start, end);
            start = end + 1;
            v.addElement(val);
        }
        // No delimiter found means the whole value is the single element.
        if (start == 0) {
            v.addElement(s);
        } else {
            end = s.length();
            val = s.substring(start, end);
            v.addElement(val);
        }
        return v;
    }

    /**
     * If the specified key has the string similar with "200,300" in the AppRes,
     * this method returns the point(200, 300).
     * 
     * @param key
     *            the key in the AppRes
     * 
     * @return Point
     */
    public Point getPoint(String key) {
        try {
            String val = getString(key); // find the value
            Point p = null;

            if (val == null) { // if null
                return null;
            }

            // otherwise, parse!!!
            int loc = val.indexOf(',');
            if (loc > -1) {
                p = new Point();
                p.x = Integer.parseInt(val.substring(0, loc));
                p.y = Integer.parseInt(val.substring(loc + 1));
            }
            return p;
        } catch (NumberFormatException ne) {
            if (DebugLog.DEBUG)
                DebugLog.log("AM", ne);
        } catch (IndexOutOfBoundsException ie) {
            if (DebugLog.DEBUG)
                DebugLog.log("AM", ie);
        }
        return null;
    }

	/**
	 * Parses the point string value.
	 * 
	 * @param val
	 *            the string value. e.g. "200,300"
	 * 
	 * @return the point object. return null if the specified value is invalid.
	 */
    public static Point parsePoint(String val) {
        try {
            Point p = null;

            if (val == null) { // if null
                return null;
            }

            // otherwise, parse!!!
            int loc = val.indexOf(',');
            if (loc > -1) {
                p = new Point();
                p.x = Integer.parseInt(val.substring(0, loc));
                p.y = Integer.parseInt(val.substring(loc + 1));
            }
            return p;
        } catch (NumberFormatException ne) {
        } catch (IndexOutOfBoundsException ie) {
        }
        return null;
    }

    /**
     * If the specified key has the string similar with "200x300" in the AppRes,
     * this method returns the dimension(200, 300).
     * 
     * @param key
     *            the key in the AppRes
     * 
     * @return Dimension
     */
    public Dimension getDimension(String key) {
        try {
            String val = getString(key); // find the value
            Dimension d = null;
            if (val == null || key == null) { // if null
                return null;
            }

            // otherwise, parse!!!
            int loc = val.indexOf('x');
            if (loc > -1) {
                d = new Dimension();
                d.width = Integer.parseInt(val.substring(0, loc));
                d.height = Integer.parseInt(val.substring(loc + 1));
            }

            return d;
        } catch (NumberFormatException ne) {
			if (DebugLog.DEBUG)
				DebugLog.log("AM", ne);
        } catch (IndexOutOfBoundsException ie) {
			if (DebugLog.DEBUG)
				DebugLog.log("AM", ie);
        }
        return null;
    }

	/**
	 * Parses the dimension string value.
	 * 
	 * @param val
	 *            the string value. e.g. "400x300"
	 * 
	 * @return the dimension object. return null if the specified value is
	 *         invalid.
	 */
    public static Dimension parseDimension(String val) {
        try {
            Dimension d = null;
            if (val == null) { // if null
                return null;
            }
            int loc = val.indexOf('x');
            if (loc > -1) {
                d = new Dimension();
                d.width = Integer.parseInt(val.substring(0, loc));
                d.height = Integer.parseInt(val.substring(loc + 1));
            }
            return d;
        } catch (NumberFormatException ne) {
			if (DebugLog.DEBUG)
				DebugLog.log("AM", ne);
        } catch (IndexOutOfBoundsException ie) {
			if (DebugLog.DEBUG)
				DebugLog.log("AM", ie);
        }
        return null;
    }

    /**
     * Clear the image resources, it means that ResourceManager removes all
     * strong reference for image and sends the flush message for all image
     * objects.
     */
    void clearImages() {
        // Entries are removed while iterating over the keys enumeration; flush releases each
        // image's pixel data.
        Enumeration keys = imageCache.keys();

        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            Object o = imageCache.remove(key);
            if (o != null && o instanceof Image) {
                ((Image) o).flush();
            }
        }
    }

    public Image getImage(String key) {
        return loadImage(getString(key));
    }

	/**
	 * Loads the image from the specified path. If the image is already loaded in
	 * this manager, it returns the cached object.
	 * 
	 * @param path
	 *            the relative path of the image
	 * @return the image object. return null if can't find the image object based
	 *         on the specified path.
	 */
    public Image loadImage(String path) {
        if (path == null)
            return null;

        // Cached under the unlocalized path, so a locale change after the first load keeps
        // returning the earlier image.
        Image result = (Image) imageCache.get(path);

        if (result != null) {
            return result;
        }
        result = ImageLoader.loadImage(this, localizedResourcePath(path));

        if (result != null) {
            imageCache.put(path, result);
        } else {
			if (DebugLog.DEBUG)
				DebugLog.log("RM", "loadImage:" + path + ":fail");
        }

        return result;
    }

	/**
	 * If the specified key has the string similar with
	 * "com.thinkfree.office.bear.BrkIterator.USWordBreak" in the AppRes, this
	 * method returns the class of "com.thinkfree.office.bear.BrkIterator" class.
	 * 
	 * @param key
	 *            the key in the AppRes
	 * 
	 * @return Class The class named by the specified key.
	 */
    public Class findClass(String key) {
        String className = getString(key);
        try {
            if (className == null || key == null) {
                return null;
            }

            // A value such as "a.b.C.class" is trimmed to "a.b.C" before loading.
            if (className.endsWith(".class")) {
                className = className.substring(0, className.lastIndexOf(".class"));
            }
            return Class.forName(className);
        } catch (IllegalArgumentException ie) {
            return null;
        } catch (ClassNotFoundException ne) {
            return null;
        }
    }

	/**
	 * Gets the string according to the specified key.
	 * 
	 * @param key
	 *            the key in the AppRes or OfficeResources.
	 * 
	 * @return the string or "???" value
	 */
    public static String getString(String key) {
        String s = null;
        // Null when strings failed to load or key is null; a missing key also yields null, as
        // Properties.get does not throw.
        if (stringProperties == null || key == null) {
            return s;
        }
        try {
            s = (String) stringProperties.get(key);
        } catch (MissingResourceException me) {
			if (DebugLog.DEBUG)
				DebugLog.log("RM", "[W]getString:" + key + ":" + me);
            s = "???";
        }
        return s;
    }

	/**
	 * Selects the optimal resource path according the path and locale and
	 * platform.
	 * 
	 * @param path
	 *            the resource path.
	 * @return the resource path according to the "os.name" property and the
	 *         default locale.
	 */
	public String localizedResourcePath(String path) {
		String result = null;
		String localeString = Locale.getDefault().toString();

		// The path must contain a dot; with none, lastIndexOf gives -1 and substring throws.
		int extPos = path.lastIndexOf(".");
		String base = path.substring(0, extPos);
		String ext = path.substring(extPos);

		int index = -1;

		// Tries the locale from most to least specific, each with and then without the platform
		// suffix. For "img/a.png" under en_US on Windows: a_en_US_win.png, a_en_US.png,
		// a_en_win.png, a_en.png.
		for (;;) {
			String localized = base + "_" + localeString + platformSuffix + ext;
			if (getClass().getResource("/" + localized) != null) {
				result = localized;
				break;
			}
			localized = base + "_" + localeString + ext;
			if (getClass().getResource("/" + localized) != null) {
				result = localized;
				break;
			}

			index = localeString.lastIndexOf("_");
			if (index < 0) {
				break;
			}
			localeString = localeString.substring(0, index);
		}

		if(result != null)
			return result;
		// Falls back to the platform-only name, then the path unchanged.
		String platformized = base + platformSuffix + ext;
		if (getClass().getResource("/" + platformized) != null)
			return platformized;
		return path;
	}
}
