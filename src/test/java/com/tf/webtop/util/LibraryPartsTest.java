/*
 * Tests the util widgets in this JVM: MessageDialog buttons, results, icons and arrow-key focus;
 * IconTextLabel line layout; and HoverMenu hover tracking and popup placement. LibraryExample runs
 * in a separate process under the Driver class. Several tests show real windows, so they need a
 * display.
 */
package com.tf.webtop.util;

import static org.junit.Assert.*;

import com.tf.webtop.Child;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.junit.Test;

public class LibraryPartsTest {

    @Test
    public void exampleShowsTheDialogAndPrintsTheButtonPressed() throws Exception {
        Child example = new Child(new File("target/library-example")).prop("driver.press", "Yes to All")
            .start("com.tf.webtop.Driver", LibraryExample.class.getName(), "0x1023");
        assertTrue(example.out(), example.await("result=8 menuHovered=false"));
        assertEquals(0, example.exit());
    }

    @Test
    public void optionCodeGivesButtonsResultsAndTheEscOrCloseAnswer() {
        // Each expected string pairs a button's text with the result after clicking it; for
        // example, 0x21 gives OK with 1 and Cancel with 2. The escape array holds the result that
        // both Esc and closing the window give.
        int[] codes = {0x10, 0x21, 0x32, 0x43, 0x1053};
        String[] buttons = {"OK1", "OK1Cancel2", "Yes6No7", "Yes6No7Cancel2", "Yes6Yes to All8No7"};
        int[] escape = {7, 2, 7, 2, 2};
        for (int i = 0; i < codes.length; i++) {
            MessageDialog dialog = new MessageDialog("m", "t", codes[i], null);
            String shown = "";
            for (int b = 0; b < dialog.buttons.size(); b++) {
                JButton button = (JButton) dialog.buttons.get(b);
                // doClick fires the button's action at once, so getResult reflects this button
                // before the next one is clicked.
                button.doClick();
                shown += button.getText() + dialog.getResult();
            }
            assertEquals(buttons[i], shown);
            key(dialog, dialog, KeyEvent.VK_ESCAPE);
            assertEquals(escape[i], dialog.getResult());
            // A fresh dialog is used so that the close result is not left over from the Esc.
            dialog = new MessageDialog("m", "t", codes[i], null);
            dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
            assertEquals(escape[i], dialog.getResult());
        }
    }

    @Test
    public void iconCodePicksTheIconAndArrowKeysMoveBetweenButtons() throws Exception {
        final Vector seen = new Vector();
        // A null parent makes this loader define MessageDialog itself from target/classes, so the
        // dialog's image lookups pass through getResource and are recorded in seen.
        ClassLoader loader = new URLClassLoader(new URL[] {new File("target/classes").toURI().toURL()}, null) {
            public URL getResource(String name) {
                seen.add(name);
                return super.getResource(name);
            }
        };
        // The constructor is called with the same four arguments as the direct constructions.
        Constructor dialog = loader.loadClass(MessageDialog.class.getName()).getConstructors()[0];
        // Each icon code is paired with the image the dialog must ask for; 0x30 and 0x40 both use
        // the exclamation image.
        int[] codes = {0x02, 0x20, 0x30, 0x40, 0x50};
        String[] icons = {"information", "question", "exclamation", "exclamation", "error"};
        for (int i = 0; i < codes.length; i++) {
            seen.clear();
            ((Window) dialog.newInstance("m", "t", codes[i], null)).dispose();
            assertTrue(seen.contains("com/tf/common/util/images/" + icons[i] + ".gif"));
        }

        MessageDialog shown = new MessageDialog("m", "t", 0x23, null);
        shown.show();
        // Index 0 is the first button and index 2 the last of the three.
        Component yes = (Component) shown.buttons.get(0), cancel = (Component) shown.buttons.get(2);
        yes.requestFocus();
        waitForFocus(yes);
        // Left from the first button wraps to the last, and Right from the last wraps back to the
        // first.
        key(shown, yes, KeyEvent.VK_LEFT);
        waitForFocus(cancel);
        key(shown, cancel, KeyEvent.VK_RIGHT);
        waitForFocus(yes);
        shown.dispose();
    }

    private static void key(MessageDialog dialog, Component source, int code) {
        dialog.keyPressed(new KeyEvent(source, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
    }

    private static void waitForFocus(Component c) throws InterruptedException {
        // Focus moves on the event thread, so this polls up to 50 times at 100 ms before
        // asserting.
        for (int i = 0; i < 50 && !c.hasFocus(); i++) {
            Thread.sleep(100);
        }
        assertTrue(c.hasFocus());
    }

    @Test
    public void labelLinesStackWithTheIconOnTheMiddleOne() {
        ImageIcon icon = new ImageIcon(new BufferedImage(32, 32, 1));
        // The text splits at each line break into one JLabel per line.
        IconTextLabel label = new IconTextLabel("Open\nnew file", icon, IconTextLabel.LEFT);
        label.setSize(200, 100);
        label.doLayout();
        JLabel first = (JLabel) label.getComponent(0), second = (JLabel) label.getComponent(1);
        assertEquals(2, label.getComponentCount());
        assertEquals("Open", first.getText());
        assertEquals("new file", second.getText());
        assertNull(first.getIcon());
        assertSame(icon, second.getIcon());
        // The icon's line starts right below the first line, spans the label's full width and is
        // as tall as the 32-pixel icon.
        assertEquals(new Rectangle(0, first.getHeight(), 200, 32), second.getBounds());
        // a new text keeps the icon, the alignment and the mnemonic
        label.setHorizontalAlignment(IconTextLabel.CENTER);
        label.setMnemonic('n');
        label.setText("Open\nnew\nfile");
        JLabel middle = (JLabel) label.getComponent(1);
        assertSame(icon, middle.getIcon());
        assertEquals(IconTextLabel.CENTER, middle.getHorizontalAlignment());
        // JLabel keeps a displayed mnemonic as an upper-case key code, so 'n' reads back as 'N'.
        assertEquals('N', ((JLabel) label.getComponent(2)).getDisplayedMnemonic());
    }

    @Test
    public void menuKnowsHoveringAndKeepsItsPopupOnScreen() throws Exception {
        HoverMenu menu = new HoverMenu("Menu"), more = new HoverMenu("More");
        JMenuItem one = menu.add("One item with a long name"), two = more.add("Two");
        menu.add(more);
        menu.addSeparator();
        // Index 2 is the separator, after the item and the submenu; hovering it does not count.
        hover(menu.getMenuComponent(2), MouseEvent.MOUSE_ENTERED);
        assertFalse(menu.isAnyHovered());
        hover(one, MouseEvent.MOUSE_ENTERED);
        assertTrue(menu.isAnyHovered());
        hover(one, MouseEvent.MOUSE_EXITED);
        // An item of the submenu counts as hovering for the parent menu too.
        hover(two, MouseEvent.MOUSE_ENTERED);
        assertTrue(menu.isAnyHovered());
        hover(two, MouseEvent.MOUSE_EXITED);
        assertFalse(menu.isAnyHovered());

        JFrame frame = new JFrame();
        frame.setJMenuBar(new JMenuBar());
        frame.getJMenuBar().add(menu);
        frame.setSize(100, 60);
        frame.setVisible(true);
        Dimension screen = frame.getToolkit().getScreenSize(), popup = menu.getPopupMenu().getPreferredSize();
        // At the screen's top-left corner, the popup opens right below the menu.
        assertEquals(new Point(0, menu.getHeight()), menu.getPopupMenuOrigin());
        frame.setLocation(screen.width - 100, screen.height - 60);
        // The sleep lets the window move take effect before the origin is read again.
        Thread.sleep(500);
        // Moved to the bottom-right corner, the popup opens above the menu, with its right edge
        // lined up with the menu's.
        assertEquals(new Point(menu.getWidth() - popup.width, -popup.height), menu.getPopupMenuOrigin());
        menu.setPopupMenuVisible(true);
        Thread.sleep(500);
        HoverMenu[] menus = {menu, more};
        for (int i = 0; i < menus.length; i++) {
            Point at = menus[i].getLocationOnScreen(), origin = menus[i].getPopupMenuOrigin();
            at.translate(origin.x, origin.y);
            // Each popup, placed at its menu's screen location plus its origin, must lie fully
            // within the screen.
            assertTrue(new Rectangle(screen).contains(new Rectangle(at, menus[i].getPopupMenu().getPreferredSize())));
        }
        // The submenu's popup opens to its left, a whole popup width back.
        assertEquals(-more.getPopupMenu().getPreferredSize().width, more.getPopupMenuOrigin().x);
        frame.dispose();
    }

    private static void hover(Component item, int id) {
        // A single event at (1, 1) with a click count of 1 is dispatched straight to the item.
        item.dispatchEvent(new MouseEvent(item, id, 0, 0, 1, 1, 0, false));
    }
}
