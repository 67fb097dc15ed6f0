/*
 * Runs at JVM shutdown, once SessionManager has registered it, to save work in open editors. It
 * makes three passes, one per editor type string, finding editors through
 * SessionManager.findEditorsFor. On each editor it calls a no-argument method by reflection, so
 * the hook has no compile-time link to the editor classes.
 */
package com.tf.webtop;

import com.tf.common.manager.EditorFrame;

import java.awt.Window;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Vector;

final class ShutdownHook extends Thread {
  /**
   * The session whose editors are saved; its editor lists are read as they stand when the hook
   * runs.
   */
  final SessionManager session;
  
  ShutdownHook(SessionManager session) {
    this.session = session;
  }
  
  /**
   * Each editor's save catches its own errors, so a failure in one editor does not skip the
   * others. Only editors whose document is not loadable get saved.
   */
  public void run() {
    saveBackups();
    autoSaveCalcEditors();
    saveWriteEditors();
  }
  
  private void saveBackups() {
    try {
      final Vector showEditors = SessionManager.findEditorsFor(session, "SHOW_EDITOR");
      for (Iterator iter = showEditors.iterator(); iter.hasNext();) {
        EditorFrame editor = (EditorFrame) iter.next();
        try {
          // For show editors the backup method is looked up and called on the window, not on the
          // editor object.
          Window win = editor.getWindow();
          if (!editor.isDocumentLoadable()) {
            // getDeclaredMethod only finds a method declared on the window's own class, not an
            // inherited one.
            Method method = win.getClass().getDeclaredMethod("saveBackupFile", null);
            method.invoke(win, null);
          }
        } catch (Throwable t) {
          t.printStackTrace();
        }
      }
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }
  
  private void autoSaveCalcEditors() {
    try {
      final Vector calcEditors = SessionManager.findEditorsFor(session, "CALC_EDITOR");
      for (Iterator iter = calcEditors.iterator(); iter.hasNext();) {
        EditorFrame editor = (EditorFrame) iter.next();
        try {
          editor.getDocument();
          if (!editor.isDocumentLoadable()) {
            // Calc and write editors have the method called on the editor object itself; a class
            // that lacks it throws, which is printed and skips only that editor.
            Method method = editor.getClass().getDeclaredMethod("coerceAutoSave", null);
            method.invoke(editor, null);
          }
        } catch (Throwable t) {
          t.printStackTrace();
        }
      }
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }
  
  private void saveWriteEditors() {
    try {
      final Vector editors = SessionManager.findEditorsFor(session, "WRITE_EDITOR");
      for (Iterator iter = editors.iterator(); iter.hasNext();) {
        EditorFrame editor = (EditorFrame) iter.next();
        try {
          editor.getDocument();
          if (!editor.isDocumentLoadable()) {
            Method method = editor.getClass().getDeclaredMethod("saveEnforcelyWhenSystemShuttingDown", null);
            method.invoke(editor, null);
          }
        } catch (Throwable t) {
          t.printStackTrace();
        }
      }
    } catch (Throwable t) {
      t.printStackTrace();
    }   
  }
  
}
