/*
 * Collects log lines and exception traces in one buffer; every method is synchronized, so several
 * threads may write while another reads or clears it.
 */
package com.lorlezo.puzzlegame.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Collects log lines and exception traces as text until cleared.
 */
public class Logger {
    private final StringBuilder text = new StringBuilder();

    public synchronized void log(String message) {
        text.append(message).append('\n');
    }

    public synchronized void logException(Exception e) {
        StringWriter trace = new StringWriter();
        // The trace goes into a StringWriter so it joins the buffer instead of going to standard
        // error.
        e.printStackTrace(new PrintWriter(trace));
        text.append(trace);
    }

    public synchronized String getText() {
        return text.toString();
    }

    public synchronized void clear() {
        text.setLength(0);
    }
}
