/*
 * Checks ResourceManager's lookups of strings, lists, points, sizes, classes and images, and its
 * locale and platform image paths. define() puts entries straight into the private static
 * stringProperties table through reflection.
 */
package com.tf.webtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.Dimension;
import java.awt.Point;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Locale;
import java.util.Properties;

import org.junit.Test;

public class ResourceManagerTest {

    private static void define(String key, String value) throws Exception {
        // getInstance runs first, so the static table is in place before reflection reads it.
        ResourceManager.getInstance();
        Field strings = ResourceManager.class.getDeclaredField("stringProperties");
        strings.setAccessible(true);
        ((Properties) strings.get(null)).put(key, value);
    }

    @Test
    public void imagePathGoesFromLocaleAndPlatformToPlatformToThePathItself() {
        // The default locale is changed below and restored in the finally block.
        Locale saved = Locale.getDefault();
        try {
            ResourceManager rm = ResourceManager.getInstance();
            Locale.setDefault(new Locale("de", "DE"));
            // The expected names assume that rm/img_de_DE.gif, rm/img_de_linux.gif and
            // rm/img_linux.gif exist on the test class path and that the tests run on Linux: a
            // full locale match comes first, then language plus platform, then platform alone, and
            // the path itself when none exists.
            assertEquals("rm/img_de_DE.gif", rm.localizedResourcePath("rm/img.gif"));
            Locale.setDefault(new Locale("de", "AT"));
            assertEquals("rm/img_de_linux.gif", rm.localizedResourcePath("rm/img.gif"));
            Locale.setDefault(Locale.FRENCH);
            assertEquals("rm/img_linux.gif", rm.localizedResourcePath("rm/img.gif"));
            assertEquals("rm/none.gif", rm.localizedResourcePath("rm/none.gif"));
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void stringsPointsDimensionsClassesAndImagesComeFromTheBundles() throws Exception {
        assertEquals("Example Suite", ResourceManager.getString("FrameTitleKey"));
        assertNull(ResourceManager.getString("NoSuchKey"));
        assertNotNull(ResourceManager.getInstance().getDialogResources().getString("OK"));
        define("TestList", "a,,b,");
        // Empty tokens are kept, trailing ones too; String.split(",") on "a,,b," would give only
        // a, "" and b.
        assertEquals(Arrays.asList("a", "", "b", ""), ResourceManager.split("TestList", ','));
        // A value without the separator gives a one-element list.
        assertEquals(Arrays.asList("Example Suite"), ResourceManager.split("FrameTitleKey", ','));
        define("TestPoint", "200,300");
        define("TestSize", "400x300");
        // The value ends in ".class", and findClass still resolves it to String.
        define("TestClass", "java.lang.String.class");
        define("TestNoClass", "no.Such");
        assertEquals(new Point(200, 300), ResourceManager.getInstance().getPoint("TestPoint"));
        assertEquals(new Dimension(400, 300), ResourceManager.getInstance().getDimension("TestSize"));
        assertSame(String.class, ResourceManager.getInstance().findClass("TestClass"));
        // An unknown class name gives null.
        assertNull(ResourceManager.getInstance().findClass("TestNoClass"));
        assertNotNull(ResourceManager.getInstance().getImage("ThinkfreeOfficeIcon"));
        // The same object is returned both times, so images are cached.
        assertSame(ResourceManager.getInstance().getImage("ThinkfreeOfficeIcon"),
            ResourceManager.getInstance().getImage("ThinkfreeOfficeIcon"));
    }

    @Test
    public void malformedPointsAndDimensionsAreNull() {
        // Negative numbers are accepted; a single number, a part that is not a number, and null
        // each give null.
        assertEquals(new Point(-5, 7), ResourceManager.parsePoint("-5,7"));
        assertNull(ResourceManager.parsePoint("5"));
        assertNull(ResourceManager.parsePoint("a,7"));
        assertNull(ResourceManager.parsePoint(null));
        // Sizes use 'x' between width and height, where points use a comma.
        assertEquals(new Dimension(400, 300), ResourceManager.parseDimension("400x300"));
        assertNull(ResourceManager.parseDimension("400"));
        assertNull(ResourceManager.parseDimension("400xa"));
    }
}
