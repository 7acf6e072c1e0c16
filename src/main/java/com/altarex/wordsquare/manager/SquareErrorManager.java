/*
 * Static logging helpers that join an error code, optional info and an exception's class and
 * message into one line, then append the caller method name from SquareUtil. The line goes to the
 * libGDX log when an application exists and to standard output otherwise.
 */
package com.altarex.wordsquare.manager;

import com.badlogic.gdx.Gdx;
import com.altarex.wordsquare.util.SquareUtil;

public class SquareErrorManager {

    private SquareErrorManager() {  }

    public static void logHandledException(String errorCode) {
        writeLogMessage(SquareErrorManager.class.getName(),  "Error - Code: " + errorCode);
    }

    public static void logHandledException(String errorCode, String errorInfo) {
        writeLogMessage(SquareErrorManager.class.getName(),  "Error - Code: " + errorCode +"  ///  Info:  " +errorInfo);
    }

    public static void logHandledException(String errorCode, Throwable e) {
        String exceptClass;
        String exceptMessage;
        // A null throwable is logged as "(NULL)" for both its class and its message instead of
        // throwing.
        if (e == null) {
            exceptClass = "(NULL)";
            exceptMessage = "(NULL)";
        } else {
            exceptClass = e.getClass().getName();
            exceptMessage = e.getMessage();
        }
        writeLogMessage(SquareErrorManager.class.getName(),  "Error - Code: " + errorCode +"  ///  Except: " + exceptClass + " / " + exceptMessage);
    }

    public static void logHandledException(String errorCode, String errorInfo, Throwable e) {
        String exceptClass;
        String exceptMessage;
        if (e == null) {
            exceptClass = "(NULL)";
            exceptMessage = "(NULL)";
        } else {
            exceptClass = e.getClass().getName();
            exceptMessage = e.getMessage();
        }
        writeLogMessage(SquareErrorManager.class.getName(),  "Error - Code: " + errorCode +"  ///  Info:  " +errorInfo +"  ///  Except: " + exceptClass + " / " + exceptMessage);
    }

    public static void logDebugMessage(String debugMessage) {
        writeLogMessage(SquareErrorManager.class.getName(),  debugMessage);
    }

    private static void writeLogMessage(String tag, String text) {

        String callerMethod = "";
        // If the caller name cannot be found, the stack trace is printed and the message is still
        // logged with an empty suffix.
        try { callerMethod = SquareUtil.getCallerMethodName();
        } catch (Exception e) { e.printStackTrace(); }

        // Gdx.app is null before a libGDX application starts, so the message goes to standard
        // output instead.
        if (Gdx.app != null) Gdx.app.log(tag,  text + callerMethod);
        else System.out.println(tag + " : " +text + callerMethod);
    }
}
