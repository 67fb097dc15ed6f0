/*
 * Tracks the open editor windows of one session and decides when the session ends. editors keeps
 * them in the order they were added, editorTypes maps each editor to its type string for lookups
 * by type, and busyEditors is a separate list guarded by synchronized methods. Closing by type or
 * closing all asks each editor to terminate and stops at the first refusal. Removing the last
 * editor ends the session unless quick launch keeps it alive. The constructor registers a
 * ShutdownHook for JVM exit, and exitSession stores the main window location and saves the
 * settings.
 */
package com.tf.webtop;

import com.tf.common.debug.DebugLog;
import com.tf.common.manager.AbstractSessionManager;
import com.tf.common.manager.EditorFrame;
import com.tf.common.manager.FrameManager;
import com.tf.common.util.ImageLoader;
import com.tf.webtop.toolbar.ToolbarWindowListener;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * <P>
 * Group of managing something that it concerns with session.
 * <P>
 * for example, exit, loading/saving preferences
 * 
 */
public class SessionManager extends AbstractSessionManager {

  public static final String DEFAULT_KEY = "default";

  private boolean disabled = false;
  /**
   * Read once when the class loads, so a later change to the quick-launch setting does not affect
   * shouldExit in this run.
   */
  static boolean keepAliveOnEmpty = PlatformSettings.getInstance().isQuickLaunchEnabled();
  Vector editors = new Vector();
  Hashtable editorTypes = new Hashtable();
  Vector busyEditors = new Vector();
  String sessionName;
  /**
   * Set while closeAll or closeApp runs; removeEditor does nothing meanwhile, so only the close
   * loops remove entries.
   */
  boolean cleaning;
  Thread gcThread;
  boolean exiting;
  boolean gcInterruptible;
  /**
   * In milliseconds: 60000 unless the tfo.gc.interval property holds a valid integer, while an
   * unparsable value keeps the default.
   */
  int gcInterval = 60 * 1000;
  
  
  public SessionManager() {
    String gcPropValue = System.getProperty("tfo.gc.interval");
    if (gcPropValue != null) {
      try {
        gcInterval = new Integer(gcPropValue).intValue();
      } catch (NumberFormatException e) {
      }
    }
    Runtime.getRuntime().addShutdownHook(new ShutdownHook(this));
    if ( PlatformSettings.getInstance().isGcEnabled()) {
      gcThread = new GcWorker(this);
      gcThread.start();
    }
  }

  /**
   * Returns false as soon as one editor's terminate returns nonzero, and editors closed before
   * that stay removed. A terminate that throws is printed and treated as closed, and entries that
   * are not EditorFrame instances stay in the list.
   */
  public boolean closeAll() {
    cleaning = true;
    
    for (Iterator i = editors.iterator(); i.hasNext();) {
      Object w = i.next();
      if (w instanceof EditorFrame) {
        EditorFrame editor = (EditorFrame) w;
        try {
          if (editor.terminate() != 0) {
            cleaning = false;
            return false;
          }
        } catch (Throwable e) {
          e.printStackTrace();
        }
        // Removing through the iterator keeps the iteration valid while the vector shrinks.
        i.remove();
        editorTypes.remove(editor);
      }
    }
    cleaning = false;
    return true;
  }

  public void closeApp(String editType) {
    cleaning = true;
    if (DebugLog.enabled)
      DebugLog.log("SM", " !!! APP Clean up request from " + editType);
    
    // Loops over a separate vector of matching editors, so the shared editors vector can be
    // changed inside the loop.
    Vector vector = findEditors(editType);
    Iterator i = vector.iterator();

    if (DebugLog.enabled)
      DebugLog.log("SM","!!! The number of " + editType + " windows for close is " + vector.size());
    
    while (i.hasNext()) {
      EditorFrame editor = (EditorFrame) i.next();
      try {
        if (editor.terminate() != 0) {
          cleaning = false;
          return;
        }
      } catch (Throwable e) {
        e.printStackTrace(System.out);
      }
      editors.removeElement(editor);
      editorTypes.remove(editor);
    }
    vector.clear();
    cleaning = false;
  }
  
  private Vector findEditors(String editType) {
    Vector vector = new Vector();
    // A null type matches nothing, and editors added without a type have no entry in editorTypes,
    // so they never match.
    if (editType == null) return vector;
    
    for (Iterator iter = editors.iterator(); iter.hasNext();) {
      EditorFrame editor = (EditorFrame) iter.next();
      String type = (String) editorTypes.get(editor);
      if (editType.equals(type)) vector.add(editor);
    }    
    return vector;
  }

  // Gives the shutdown hook access to the private editor lookup.
  static Vector findEditorsFor(SessionManager session, String editType) {
    return session.findEditors(editType);
  }
  

  /**
   * Gets the first loaded Editor among the same editors and returns it.
   * 
   * @param editType editor type.
   * @return Editor of first loaded.
   */
  public EditorFrame getFirstLoadable(String editType) {
    Vector vector = findEditors(editType);
    Iterator i = vector.iterator();

    while (i.hasNext()) {
      EditorFrame editor = (EditorFrame) i.next();
      if (editor.isDocumentLoadable()) { return editor; }
    }
    
    return null;
  }

  /**
   * add busyEditor to busy list
   */
  public synchronized void addBusy(EditorFrame editor) {
    if (editor != null && !busyEditors.contains(editor)) {
      busyEditors.add(editor);
    }
  }

  /**
   * remove busyEditor from busy list
   */
  public synchronized void removeBusy(EditorFrame editor) {
    if (editor != null && busyEditors.contains(editor)) {
      busyEditors.remove(editor);
    }
  }

  /**
   * check whether editor is busy now or not
   */
  public synchronized boolean isBusy(EditorFrame editor) {

    if (editor != null) { return busyEditors.contains(editor); }

    return false;
  }

  
  public void exitSession() {
    if (gcThread != null) {
      exiting = true;
      // exiting is set either way, but the GC thread is interrupted only when gcInterruptible is
      // set.
      if (gcInterruptible) {
        gcThread.interrupt();
      }
    }
    if (DebugLog.enabled) {
      System.out.println(">>>>>>>>>>  TFO SESSION EXIT <<<<<<<<<<<");
    }
    // The location must be stored before saveToFile so that it is written out with the other
    // settings.
    saveOfficeLocation();
    ComponentManager.getInstance().shutdown();
    PlatformSettings.getInstance().saveToFile();
  }

  private void saveOfficeLocation() {
    Frame mainFrame = FrameManager.getInstance().getMainFrame();
    if (mainFrame != null) {
      Point p = mainFrame.getLocation();
      // Stored as "x,y", for example "120,80" for a frame at (120, 80).
      PlatformSettings.getInstance().put("OfficeLocation", p.x + "," + p.y);
    }
  }


  public void setSessionName(String name) {
    sessionName = name;
  }

  public String getSessionName() {
    return sessionName;
  }


  public void addEditor(EditorFrame w, String type) {
    // Without a type the editor is still tracked, but no lookup by type finds it.
    if (type != null && w != null)
      editorTypes.put(w, type);
    
    attachEditor(w);
  }
  
  // Attaches the editor to this Session
  public void attachEditor(EditorFrame w) {
    editors.add(w);
    if (!ImageLoader.isIconUnsupported()) w.installIconImage();
    ToolbarWindowListener listener = new ToolbarWindowListener(w);
    w.getWindow().addWindowListener(listener);
  }

  public void removeEditor(EditorFrame w, boolean terminate) {
    if (!cleaning) {
      editorTypes.remove(w);
      editors.removeElement(w);
      removeBusy(w);
      if (terminate)
        w.terminate();
      
      // Ends the session when this removal left no editors and quick launch is off.
      if (shouldExit()) ThinkfreeOffice.endSession();
    }
  }

  public boolean shouldExit() {
    // Zero editors end the session unless keepAliveOnEmpty is set, and any open editor keeps it
    // running.
    if (getEditorCount() <= 0) return !keepAliveOnEmpty;
    else return false;
  }

  
  public int getEditorCount() {
    return editors.size();
  }

  
  public Point getLastLocation() {
    return getLastLocationOfType(null);
  }

  public Point getLastLocationOfType(String type) {
    Vector vector;
    // A null or empty type means the last editor of any type, where the last element is the most
    // recently added one; the method returns null when there is none.
    if (type == null || type.equals(""))
      vector = editors;
    else
      vector = findEditors(type);
    
    Point location = null;
    
    if (vector.size() > 0) {
      EditorFrame w = (EditorFrame) vector.lastElement();
      location = w.getWindow().getLocation();
    }

    return location;
  }

  
  public Dimension getLastSize() {
    Dimension d = null;

    if (getEditorCount() > 0) {
      EditorFrame w = (EditorFrame) editors.lastElement();
      d = w.getWindow().getSize();
    }
    return d;
  }

  
  public String getFocusedWindowClass() {
    String className = null;

    Enumeration f = editors.elements();

    // Returns the class name of the first editor window, in insertion order, that holds a focus
    // owner, or null when none does.
    while (f.hasMoreElements()) {
      EditorFrame editor = (EditorFrame) f.nextElement();
      Window window = editor.getWindow();
      Component c = window.getFocusOwner();

      if (c != null) {
        className = window.getClass().getName();
        break;
      }
    }
    return className;
  }

  
  public Window getActiveWindow() {
    Window window = null;

    Enumeration f = editors.elements();

    while (f.hasMoreElements()) {
      EditorFrame editor = (EditorFrame) f.nextElement();

      Window w = editor.getWindow();
      if (w != null) {
        // Each editor window and the windows it owns are searched, and if none has focus the main
        // frame's tree is tried.
        window = findFocusedWindow(w);
      }
      if (window != null) {
        break;
      }
    }

    if (window == null) {
      Frame mainFrame = FrameManager.getInstance().getMainFrame();

      if (mainFrame != null) {
        window = findFocusedWindow(mainFrame);
      }
    }
    return window;
  }

  /**
   * Depth-first search: a window counts when it is visible and has a focus owner, otherwise its
   * owned windows are searched in order. For example, a frame without focus that owns a visible
   * dialog holding focus yields the dialog.
   */
  private static Window findFocusedWindow(Window w) {
    if (w == null) { return null; }

    if (w.getFocusOwner() != null && w.isVisible()) { return w; }

    Window focusedWindow = null;
    Window[] windows = w.getOwnedWindows();

    if (windows == null) { return null; }

    for (int i = 0; i < windows.length; i++) {
      if (windows[i] != null) {
        Window currentWindow = findFocusedWindow(windows[i]);
        if (currentWindow != null && currentWindow.isVisible()) {
          focusedWindow = currentWindow;
          break;
        }
      }
    }

    return focusedWindow;
  }

}
