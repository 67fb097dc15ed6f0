/*
 * Runs on the Swing event thread to load a document into an editor and then settle its window's
 * stacking. Without raise, it only clears the window's always-on-top flag. With raise, it hides
 * the window and either pins it on top or calls toFront, then shows it again and unpins it, which
 * brings an existing window forward. setAlwaysOnTop is reached through reflection and only when
 * SystemUtil reports support; reflection errors are printed only in debug mode.
 */
package com.tf.webtop;

import com.tf.common.debug.DebugLog;
import com.tf.common.manager.Editor;
import com.tf.common.util.SystemUtil;

import java.awt.Window;

class DocumentShowTask implements Runnable {
    Editor target;
    String documentPath;
    /**
     * Left false by the three-argument constructor, which ApplicationLauncher uses for newly
     * created editors.
     */
    boolean raise;
    private final ApplicationLauncher launcher;
    
    DocumentShowTask(ApplicationLauncher launcher, Editor target, String documentPath) {
        this.launcher = launcher;
        this.target = target;
        this.documentPath = documentPath;
    }
    
    DocumentShowTask(ApplicationLauncher launcher, Editor target, String documentPath, boolean raise) {
        this.launcher = launcher;
        this.target = target;        
        this.documentPath = documentPath;
        this.raise = raise;
    }

    public void run() {
        target.setDocument(documentPath);
        
        Window win = target.getWindow();
        
        if (!raise) {            
            if (SystemUtil.isAlwaysOnTopSupported()) {
                try {
                    Object[] objAry = {Boolean.FALSE};
                    // Reflection keeps this call free of a compile-time dependency on
                    // setAlwaysOnTop; Boolean.TYPE matches its primitive boolean parameter.
                    target.getWindow().getClass().getMethod("setAlwaysOnTop", new Class[]{Boolean.TYPE}).invoke(target.getWindow(), objAry);
                    
                } catch (Exception ex) {
                    if (DebugLog.enabled) ex.printStackTrace();
                }        
            }
        } else {                        
            // Hide and re-show the window to bring it to the front.
            win.setVisible(false);            
            // Pinning on top while hidden makes the window appear above the others when it is
            // shown again; without support, toFront is the fallback.
            if (SystemUtil.isAlwaysOnTopSupported()) {
                try {
                    Object[] objAry = {Boolean.TRUE};
                    target.getWindow().getClass().getMethod("setAlwaysOnTop", new Class[]{Boolean.TYPE}).invoke(target.getWindow(), objAry);
                } catch (Exception ex) {
                    if (DebugLog.enabled) ex.printStackTrace();
                }
            } else {
                win.toFront();   
            }
            win.setVisible(true);                    
            // Unpinning right after showing leaves the window raised once but lets other windows
            // cover it afterwards.
            if(SystemUtil.isAlwaysOnTopSupported()) {
                try {
                    Object[] objAry = {Boolean.FALSE};
                    target.getWindow().getClass().getMethod("setAlwaysOnTop", new Class[]{Boolean.TYPE}).invoke(target.getWindow(), objAry);
                } catch (Exception ex) {
                    if (DebugLog.enabled) ex.printStackTrace();
                }
            }            
        }        
    }               
}
