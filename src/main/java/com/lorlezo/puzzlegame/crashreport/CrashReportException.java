/*
 * Checked exception that carries another exception as its cause.
 */
package com.lorlezo.puzzlegame.crashreport;

public class CrashReportException extends Exception {
    public CrashReportException(Exception e) {
        super(e);
    }
}
