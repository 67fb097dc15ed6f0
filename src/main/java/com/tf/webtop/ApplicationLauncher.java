/*
 * Starts or reuses an editor for a LaunchRequest. When a document path is given, launch first
 * looks for an idle editor registered under the request's app name. If one exists, it marks that
 * editor busy and queues a DocumentShowTask that raises its window. Otherwise it loads the
 * request's class through ClassRegistry and instantiates it. It then registers the new editor with
 * EditorManager and queues window activation, followed by document display, on the Swing event
 * thread. Any failure is caught: the partly created editor is unregistered, its window is disposed
 * and Bootstrap is told of the failure.
 */
package com.tf.webtop;

import com.tf.common.debug.DebugLog;
import com.tf.common.manager.ClassRegistry;
import com.tf.common.manager.Editor;
import com.tf.common.manager.EditorManager;
import com.tf.common.util.WindowActivator;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.SwingUtilities;

class ApplicationLauncher {
    private static Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    private static int platformType = PlatformSettings.getInstance().getPlatformType();
    
    LaunchRequest request = null;
    
    ApplicationLauncher(LaunchRequest request) {
        this.request = request;
    }
            
    boolean launch() {
        if(DebugLog.enabled) DebugLog.log("AIvkU", request.appName + " invoke start.");
        
        if(request.documentPath != null) {
            // Reuse an existing editor if it is not busy.
            Editor e = EditorManager.getInstance().getEditor(request.appName);            
            
            // A missing or busy editor falls through to creating a new instance, so a busy editor
            // is never handed a second document.
            if(e == null || EditorManager.getInstance().isBusy(e)) {
                // no idle editor available; a new one is created below
            } else {
                // The editor is marked busy before the task is queued, so a request that arrives
                // before the task runs sees it as busy and gets a new editor.
                EditorManager.getInstance().addBusy(e);
                
                SwingUtilities.invokeLater(new DocumentShowTask(this, e, request.documentPath, true));     
                
                return true;
            }                            
        }
        
        Object obj = null;
        Editor editor = null;        
        Window win = null;
        
        try {
            Class c = ClassRegistry.getInstance().loadClass(request.className);
            if (DebugLog.enabled) DebugLog.log("IR", "run:init");
            // Needs an accessible no-argument constructor; anything it throws, including
            // initializer errors, lands in the catch below.
            obj = c.newInstance();
            if (DebugLog.enabled) DebugLog.log("IR", "run:init:done..");
            if (obj instanceof Editor) {
                editor = (Editor) obj;                 
                win = editor.getWindow();
                
                if (win != null) {
                    // Registration happens only once a window exists; a document request also
                    // marks the new editor busy straight away.
                    EditorManager.getInstance().addEditor(editor, request.appName);
                    if(request.documentPath != null) {
                        EditorManager.getInstance().addBusy(editor);
                    }
                                        
                    // Both tasks go to the event queue in this order, so the window is activated
                    // before the document is set; for a plain launch the document path passed on
                    // is null.
                    SwingUtilities.invokeLater(new WindowActivator(win));
                    
                    SwingUtilities.invokeLater(new DocumentShowTask(this, editor, request.documentPath));
                    
                    return true;
                } else {
                    throw new RuntimeException("Win is null");
                }                
            } else {
                throw new RuntimeException("obj is not Revertible");
            }
        } catch(Throwable ex) {
            if (DebugLog.enabled) {
                DebugLog.log("IR", "class=" + request.className + ":excetion=" + ex);
                ex.printStackTrace();
                
                DebugLog.log("WebtopDebugMessage", "2003.04.10. Show Bug Check");
                if (ex instanceof ExceptionInInitializerError) {
                    DebugLog.log("WebtopDebugMessage", "2003.04.10. Show Bug Check >>> ExceptionInInitializerError <<<");
                    ((ExceptionInInitializerError) ex).getException().printStackTrace();
                }
            }

            // Undoes the registration if the editor got that far; when the window was null the
            // editor was never added, but removal is still called.
            if(editor != null) {
                EditorManager.getInstance().removeEditor(editor, true);
            }
            
            if(win != null) win.dispose();
                        
            Bootstrap.reportLaunchFailure();
        }
        
        return false;
    }    
}
