package com.tf.webtop;

import com.tf.common.debug.DebugLog;
import com.tf.common.manager.AppManager;
import com.tf.common.manager.ApplicationRegistry;
import com.tf.common.manager.EditorInfo;
import com.tf.common.manager.StringSplitter;
import com.tf.webtop.toolbar.ToolbarManager;

import java.io.File;
import java.util.Locale;

/**
 * A class that defines commands can be sent to instance(s) of WebTop
 * and provides several utility methods.
 *
 */
public class WebtopCommands {
    /**
     * Command token separator.
     */
    public static final String SEPARATOR = "|";
    public static final String EDIT_OP = "Edit";
    public static final String EDITOR_SUFFIX = "_EDITOR";
    public static final String VIEWER_SUFFIX = "_VIEWER";
    public static final String VIEW_OP = "View";
    public static final String RUN_OP = "Run";
    
    public static final String USER_NAME = System.getProperty("user.name");
    /**
     * Each command ends with this, for example "Webtop|Run|" + "alice|" for user "alice".
     */
    public static final String USER_SUFFIX = WebtopCommands.USER_NAME + WebtopCommands.SEPARATOR;
                    
    /**
     * Executes a command string. The string consists of tokens joined by
     * SEPARATOR and ends with USER_SUFFIX: the first token is the
     * application, the second the operation ("Run", "Edit" or "View")
     * and any further tokens are file paths.
     * @param commandString the command string.
     * @return boolean true if the executeCommand is succeeded and false if fail.
     */
    public static boolean executeCommand(String commandString) {
        if (commandString == null) {
            return false;
        }
        
        // -- strip out the last segment
        commandString = stripUserSuffix(commandString);
        
        // After the suffix is stripped, a trailing separator remains, so the splitter is relied on
        // not to yield a trailing empty token.
        String[] cmdArray = StringSplitter.split(commandString, WebtopCommands.SEPARATOR);
        
        return executeCommandArgs(cmdArray);
    }

    /**
     * The main purpose of the method is that it calls specifically either
     * the method to launch Webtop or the method to open a file or the one
     * to open several files.
     * @param cmdArray
     * @return returnMesage boolean, if it is successful, returns true; otherwise,
     * returns false.
     */
    public static boolean executeCommandArgs(String[] cmdArray) {
        if (cmdArray == null)
            return false;
        
        // part0 application
        // part1 operation
        // part2...partN files

        // -- check if the second segment is "Run"
        if (cmdArray.length == 2 && cmdArray[1].equalsIgnoreCase(RUN_OP)) {
            // --- part0 application part1 run
            return launchApplication(cmdArray[0], cmdArray[1]);
        } else if (cmdArray.length == 3 && (cmdArray[1].equalsIgnoreCase(EDIT_OP) || cmdArray[1].equalsIgnoreCase(VIEW_OP) || cmdArray[1].equalsIgnoreCase(RUN_OP))) {
            // --- part0 application part1 command part2 file for edit/view operation
            return openFileWithAssociatedApplication(cmdArray[0], cmdArray[1], cmdArray[2]);
        } else if (cmdArray.length > 3 && (cmdArray[1].equalsIgnoreCase(EDIT_OP) || cmdArray[1].equalsIgnoreCase(VIEW_OP) || cmdArray[1].equalsIgnoreCase(RUN_OP))) {
            // -- open multiple files with the same application

            // -- part0 details app/file part1 operation part2...partN files
            String[] toks = new String[cmdArray.length - 2];

            // Copies the tokens from index 2 on; for ["Writer","Edit","a","b"] the result is
            // ["a","b"].
            for (int ti=0; ti<toks.length; ti++) 
                toks[ti] = cmdArray[2 + ti];

            return openFiles(cmdArray[0], cmdArray[1], toks);
        }
    
        return false;
    }
    
    /**
     * Launches an application using <code>application</code> command.
     * @param application editor / viewer application to be opened
     * @param command command to be run with a specific application ("Run")
     * @return boolean true if the executeCommand is succeeded and false if fail.
     */
    public static boolean launchApplication(String application, String command) {
        if (application == null || 
            command == null || 
            !command.equalsIgnoreCase(RUN_OP)
           )
        {
            return false;
        }
        
        if(DebugLog.enabled) {
            DebugLog.log("CE", "launchApplication() : app = " + application + " op = " + command);
        }
        
        // "Webtop" and "Config" are handled directly instead of being looked up in the registry.
        if (application.equalsIgnoreCase("Webtop")) {
            ThinkfreeOffice.launchTaskbar();
            return true;
        } else if(application.equalsIgnoreCase("Config")) {
          ToolbarManager.getInstance().show();
          return true;
        }
            
        String className = ApplicationRegistry.getInstance().getClassName(application.toUpperCase(Locale.US));
        if(DebugLog.enabled) 
            DebugLog.log("CE", "launchApplication() : class " + className);
        
        if (className == null)
            return false;
        else {
            AppManager.getInstance().runApplication(className);
            return true;
        }
    }   
    
    /**
     * Opens a file with an application. If application is null, default one will be used.
     * @param application editor / viewer application to be opened
     * @param command command to be run with a specific application ("Edit" or "View")
     * @param path path to a file to be opened
     * @return boolean true if the executeCommand is succeeded and false if fail.
     */
     public static boolean openFileWithAssociatedApplication(
        String application,         
        String command,         
        String path
    ) {
        if(command == null || path == null) {
            return false;
        }
        
        if(DebugLog.enabled) 
            DebugLog.log(
                "CE", "openFileWithAssociatedApplication() : "
                + "app = " + application 
                + " op = " + command 
                + " filePath = " + path
            );
        
        File editFile = new File(path);
        
        // The path must point to an existing file.
        if (!editFile.exists() || editFile.isDirectory()) {
            if(DebugLog.enabled) 
                DebugLog.log(
                    "CE", "openFileWithAssociatedApplication() : "
                +" file doesn't exit or is directory, so just consume request."
            );
            return false;
        }
        
        // -- the extension follows the last '.'
        int tokIndex = path.lastIndexOf('.');
        
        // A file with no '.' anywhere in its path is rejected. The '.' may lie in a directory name
        // rather than the file name.
        if (tokIndex < 0) 
            return false;
            
        if (application != null) {
            // The extension is lowercased, for example "Report.DOC" gives "doc". It is matched by
            // substring against the editor's extension list, so "do" would also match.
            String extension = path.substring(tokIndex + 1);
            extension = extension.toLowerCase(Locale.ENGLISH);
            
            EditorInfo editorInfo = null;
            
            if (command.equalsIgnoreCase(EDIT_OP) || command.equalsIgnoreCase(RUN_OP)) {
                String appKey = application.toUpperCase(Locale.ENGLISH) + EDITOR_SUFFIX;
                editorInfo = ApplicationRegistry.getInstance().getEditorInfo(appKey);
            } else if (command.equalsIgnoreCase(VIEW_OP)) {
                String appKey = application.toUpperCase(Locale.ENGLISH) + VIEWER_SUFFIX;
                editorInfo = ApplicationRegistry.getInstance().getEditorInfo(appKey);
            }
            // -- use the named editor if it supports the file's extension
            if ((command.equalsIgnoreCase(EDIT_OP) || command.equalsIgnoreCase(RUN_OP)) 
                && editorInfo != null) 
            {
                if (editorInfo.getExtensions().indexOf(extension) > -1) {
                    String editor = editorInfo.getAppName();
                    
                    AppManager.getInstance().openWithApplication(editor, path, null, null);

                    return true;
                }
            }

            // The named application did not match, or the command is View, so opening falls back
            // to the default editor or viewer.
            if (command.equalsIgnoreCase(EDIT_OP)|| command.equalsIgnoreCase(RUN_OP)) {
                AppManager.getInstance().editFile(path);      
            }
            else if (command.equalsIgnoreCase(VIEW_OP)){
                AppManager.getInstance().viewFile(path);
            } else {
                return false;
            }
                         
        }
        else {
            if (command.equalsIgnoreCase(EDIT_OP) || command.equalsIgnoreCase(RUN_OP)) {
                AppManager.getInstance().editFile(path);      
            }
            else if (command.equalsIgnoreCase(VIEW_OP)){
                AppManager.getInstance().viewFile(path);
            } else {
                return false;
            }
        }
    
        return true;
    }
        
    /**
     * Before calling this: check if command is edit or view.
     */
    public static boolean openFiles(String application, String command, String[] paths) {
        // Stops at the first file that fails; files before it stay open.
        if (paths == null)
            return false;
        
        for (int i = 0; i < paths.length; i++) {
            if (!openFileWithAssociatedApplication(application, command, paths[i])) 
                return false;
        }
                
        return true;
    }
    
    public static String buildCommand(String application) {
        // A null application yields just the separator, which the command parser will reject.
        if (application == null) 
            return SEPARATOR;
        
        StringBuffer sb = new StringBuffer();
        sb.append(application);
        sb.append(SEPARATOR);        
        sb.append(USER_SUFFIX);
        return sb.toString();
    }
    
    public static String buildCommandFromArgs(String[] args) {
        if (args == null) {
            return SEPARATOR;
        }
        
        StringBuffer sb = new StringBuffer();
        
        // args[0] is skipped. With one argument or none, the command defaults to "Webtop|Run|".
        if (args.length > 1) {
            for (int i = 1; i < args.length; i++) {
                if(DebugLog.enabled) 
                    DebugLog.log("CE", "convertToCommand : part = " + args[i]);
                sb.append(args[i]);
                sb.append(SEPARATOR);                
            }
        } else {
            // -- means only application name is supplied:
            // -- assume run
            sb.append("Webtop");
            sb.append(SEPARATOR);            
            sb.append(RUN_OP);
            sb.append(SEPARATOR);            
        }
        
        sb.append(USER_SUFFIX);
        return sb.toString();
    }
    
    public static String stripUserSuffix(String command) {
        // Only a suffix for the current user is removed; commands from other users keep theirs.
        if (command.endsWith(USER_SUFFIX)) 
            return command.substring(0, command.length() - USER_SUFFIX.length());

        return command;
    } 
}
