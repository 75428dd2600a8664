/*
 * Acts as an uncaught-exception handler that formats the failing throwable's stack trace, posts it
 * form-encoded over HTTP, then hands the throwable to whichever default handler existed when the
 * reporter was constructed. The report URL is fixed at construction. A network failure during the
 * post is absorbed, so forwarding still happens.
 */
package com.lorlezo.puzzlegame.crashreport;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class CrashReporter implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler defaultHandler;
    private final String reportUrl;

    public CrashReporter() {
        // Captured at construction and called after every report, so the reporter must be built
        // before it replaces the default handler, or it would forward to itself.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The endpoint is the crashreport.url system property, by default built at runtime from a
        // reversed literal followed by a fixed path.
        reportUrl = System.getProperty("crashreport.url", new StringBuilder("elpmaxe.stroper//:sptth").reverse().toString() + "/jigsaw/crash.php");
    }

    private boolean sendReport(String report) {
        try {
            URL url = new URL(reportUrl);
            StringBuilder message = new StringBuilder();
            // The body is a single form field, stacktrace, whose value is URL-encoded as UTF-8.
            message.append("stacktrace=" + URLEncoder.encode(report, "UTF-8"));
            String urlParameters = message.toString();
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput( true );
            connection.setDoInput( true );
            connection.setInstanceFollowRedirects( false );
            connection.setRequestMethod( "POST" );
            connection.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty( "charset", "utf-8");
            // Content-Length counts the body's bytes; URLEncoder output is ASCII, so this matches
            // the one byte per character that writeBytes sends.
            connection.setRequestProperty( "Content-Length", "" + Integer.toString(urlParameters.getBytes().length));
            connection.setUseCaches( false );
            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();

            // getInputStream waits for the server's response; an HTTP error status surfaces as an
            // IOException here and gives false.
            BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line = rd.readLine();
            while (line != null) {
                message.append(line);
                line = rd.readLine();
            }
            rd.close();

            return true;
        }
        catch (IOException e) {
            // Any network or URL failure, including a malformed reportUrl, yields false instead of
            // escaping from the crash handler.
            return false;
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        final StringWriter result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        e.printStackTrace(printWriter);
        // The trace is sent after a fixed 1.36 line and a blank line.
        String stacktrace = "1.36\n\n" + result.toString();
        printWriter.close();
        sendReport(stacktrace);
        // Forwarding comes after the report attempt, whether or not it succeeded, so the earlier
        // handler still acts on the crash.
        defaultHandler.uncaughtException(t, e);
    }
}
