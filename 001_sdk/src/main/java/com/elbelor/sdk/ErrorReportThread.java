/*
 * Background thread that posts the error report for one throwable to the error URL and then logs
 * the outcome. Only a post that returns without throwing notifies the registered ErrorListener. A
 * failed post logs the failure and prints the stack trace instead.
 */
package com.elbelor.sdk;

import com.elbelor.sdk.network.HttpClient;
import com.elbelor.sdk.util.Logger;

final class ErrorReportThread extends Thread {
    final Throwable error;

    ErrorReportThread(Throwable throwable) {
        error = throwable;
    }

    @Override
    public void run() {
        boolean succeeded;
        try {
            HttpClient.post(ErrorReporter.getErrorUrl(), ErrorReporter.buildErrorParams(error), ErrorReporter.getExtraParams());
            succeeded = true;
        } catch (Exception e) {
            succeeded = false;
        }

        // Logging and the listener call are wrapped so that an exception there is swallowed and
        // cannot escape the thread.
        try {
            if (succeeded) {
                // Takes the top stack frame as text, or null when the trace is missing or empty.
                String throwingLine = error.getStackTrace() == null || error.getStackTrace().length == 0 || error.getStackTrace()[0] == null ? null : error.getStackTrace()[0].toString();
                Logger.checkPoint(ErrorReporter.TAG, "Exception reported(" + error.getMessage() + ") : " + throwingLine);

                if (ErrorReporter.reporter != null) {
                    ErrorReporter.reporter.onError(error);
                }
            } else {
                Logger.checkPoint(ErrorReporter.TAG, "FAILED to report Exception(" + error.getMessage() + ")!!!");
                error.printStackTrace();
            }
        } catch (Exception e) {
        }
    }
}
