package com.tf.webtop;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Method;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Plays the user of a program's windows. As a main class it runs another main class (args[0],
 * with the rest of args), pressing the buttons named in driver.press (comma separated) in turn as
 * they show up, and says "[DRIVER] pressed" for each. Its static methods do the same in a test.
 */
public class Driver {

    public static void main(String[] args) throws Exception {
        final String[] presses = System.getProperty("driver.press", "").split(",");
        Thread presser = new Thread() {
            public void run() {
                for (int i = 0; i < presses.length; i++) {
                    // A button that never shows is passed over after 20 s and the next one is
                    // tried; only presses that happened are reported.
                    if (press(presses[i]) != null) {
                        System.out.println("[DRIVER] pressed " + presses[i]);
                    }
                }
            }
        };
        // Daemon, so the presser never keeps the JVM running once the program is done.
        presser.setDaemon(true);
        presser.start();
        Method main = Class.forName(args[0]).getMethod("main", String[].class);
        // args[0] is dropped; wrapping in Object[] passes the array as the single main argument
        // instead of spreading it.
        main.invoke(null, new Object[] {Arrays.copyOfRange(args, 1, args.length)});
    }

    /**
     * Waits up to 20 s for a showing button with the text and presses it; null when none shows.
     */
    public static AbstractButton press(String text) {
        if (find(text) == null) {
            return null;
        }
        try {
            // a window being shown or closed shows its buttons a moment before it is ready or gone
            // (a JOptionPane would lose the click; "OK,OK" would press one button twice)
            Thread.sleep(300);
        } catch (InterruptedException ex) {
        }
        // Looked up again after the pause, since the first button may have been replaced or hidden
        // meanwhile.
        final AbstractButton button = find(text);
        if (button != null) {
            // The click runs on the event thread; press returns before it has happened.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    button.doClick();
                }
            });
        }
        return button;
    }

    /**
     * Waits up to 20 s for a showing button with the text.
     */
    public static AbstractButton find(String text) {
        // 100 tries of 200 ms, about 20 s plus search time.
        for (int tries = 0; tries < 100; tries++) {
            Window[] windows = Window.getWindows();
            for (int i = 0; i < windows.length; i++) {
                // Disposed and hidden windows are still listed by getWindows, so only showing ones
                // are searched.
                AbstractButton button = windows[i].isShowing() ? find(windows[i], text) : null;
                if (button != null) {
                    return button;
                }
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException ex) {
                return null;
            }
        }
        return null;
    }

    /**
     * Depth first, in component order; the first match wins. Buttons are Containers, so their
     * children are searched too.
     */
    private static AbstractButton find(Container container, String text) {
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            // Exact, case-sensitive comparison with getText.
            if (children[i] instanceof AbstractButton && text.equals(((AbstractButton) children[i]).getText())
                    && children[i].isShowing()) {
                return (AbstractButton) children[i];
            }
            if (children[i] instanceof Container) {
                AbstractButton found = find((Container) children[i], text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
