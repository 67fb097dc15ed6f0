package com.tf.webtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tf.common.manager.FrameManager;
import com.tf.common.manager.SessionService;
import com.tf.webtop.util.GlassPane;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The taskbar frame of Windows, built and driven through ThinkfreeOffice in the running office.
 */
public class TaskbarFrameTest {
    private final Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();

    /**
     * Building a frame needs the office running in this JVM; RunningOffice starts it only once.
     */
    private ThinkfreeOffice frame() {
        RunningOffice.start();
        return new ThinkfreeOffice();
    }

    /**
     * Built, the frame holds the glass pane and a button per application, then Config; an
     * unparsable, overflowing or negative OfficeLocation is clamped onto the screen.
     */
    @Test
    public void contentAndBoundsClampedToScreen() throws Exception {
        ThinkfreeOffice frame = frame();
        assertEquals("Example Suite", FrameManager.getInstance().getMainFrame().getTitle());
        // "x" does not parse, so buildContent falls back to 0,0.
        PlatformSettings.getInstance().put("OfficeLocation", "x");
        frame.buildContent();
        assertTrue(frame.getGlassPane() instanceof GlassPane);
        String labels = "";
        for (int i = 0; i < frame.toolbar.getComponentCount(); i++) {
            labels += ((AbstractButton) frame.toolbar.getComponent(i)).getText() + " ";
        }
        assertEquals("Write Calc Show Config ", labels);
        assertEquals(new Point(0, 0), frame.windowLocation);

        Dimension size = frame.getPreferredSize();
        // Each case is the stored x, y, then the expected x, y. A location past the screen's edge
        // is pulled back so the preferred size fits: a 1920-wide screen and a 400-wide frame give
        // x 1520. Negatives go to 0.
        int[][] cases = {{30, 40, 30, 40}, {screen.width, screen.height + 9, screen.width - size.width,
            screen.height - size.height}, {-30, -40, 0, 0}};
        for (int i = 0; i < cases.length; i++) {
            PlatformSettings.getInstance().put("OfficeLocation", cases[i][0] + "," + cases[i][1]);
            frame.restoreWindowBounds();
            assertEquals(new Point(cases[i][2], cases[i][3]), frame.windowLocation);
        }
        // An empty Runnable run by invokeAndWait returns only after the events queued before it.
        // The last case left the frame at 0,0.
        SwingUtilities.invokeAndWait(new Thread()); // after the SetBoundsTasks
        assertEquals(new Rectangle(new Point(0, 0), size), frame.getBounds());
    }

    /**
     * A corner within SCREEN_TOLERANCE (10) pixels of the screen keeps the frame's bounds; closing
     * (not on Windows, with quick launch) stores the kept location as OfficeLocation.
     */
    @Test
    public void offScreenBoundsAreNotKeptAndClosingStoresLocation() {
        ThinkfreeOffice frame = frame();
        // Within 10 pixels counts as on screen. A right edge at -10 (-110 + 100) passes and -11
        // fails; a left or top edge at the screen size plus 10 passes, and plus 11 fails.
        assertTrue(frame.isRectOnScreen(-110, 0, 100, 50));
        assertTrue(frame.isRectOnScreen(-200, -200, 195, 195));
        assertTrue(frame.isRectOnScreen(screen.width + 10, screen.height + 10, 5, 5));
        assertFalse(frame.isRectOnScreen(-111, 0, 100, 50));
        assertFalse(frame.isRectOnScreen(screen.width + 11, 0, 5, 5));
        assertFalse(frame.isRectOnScreen(0, screen.height + 11, 5, 5));

        frame.setBounds(100, 120, 200, 30);
        frame.processEvent(new ComponentEvent(frame, ComponentEvent.COMPONENT_RESIZED));
        // This resize lies far off screen, so the kept bounds stay those of the one before.
        frame.setBounds(-5000, 0, 300, 40);
        frame.processEvent(new ComponentEvent(frame, ComponentEvent.COMPONENT_RESIZED));
        assertEquals(new Rectangle(100, 120, 200, 30), new Rectangle(frame.windowLocation, frame.windowSize));

        assertFalse(SessionService.getInstance().shouldExit()); // else closing would end the JVM
        // The stored "x,y" comes from the kept location, not from the frame's current bounds.
        frame.processEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
        assertEquals("100,120", PlatformSettings.getInstance().getProperty("OfficeLocation"));
    }
}
