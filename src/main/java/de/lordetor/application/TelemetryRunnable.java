/*
 * Runs one start or one stop of the application's telemetryController, chosen by classId, and
 * catches a SecurityException from either call so it never leaves run.
 */
package de.lordetor.application;

import de.lordetor.service.ReportLordetorService;

/**
 * Runnable that starts or stops the application's telemetry controller, chosen by the value passed
 * at construction.
 */
public final class TelemetryRunnable implements Runnable {
    // 0 stops the telemetry controller, any other value starts it
    public final int classId;
    public final LordetorApplication application;

    public TelemetryRunnable(int i, LordetorApplication lordetorApplication) {
        this.classId = i;
        this.application = lordetorApplication;
    }

    @Override
    public final void run() {
        LordetorApplication lordetorApplication = this.application;
        ReportLordetorService.ReportLordetorServiceBinder reportLordetorServiceBinder = LordetorApplication.mReportLordetorServiceBinder;
        // Only 0 stops; every other value, including a negative one, starts.
        if (this.classId == 0) {
            try {
                // A SecurityException on stop is ignored, so a denied permission never stops the
                // stop path.
                lordetorApplication.telemetryController.stop();
            } catch (SecurityException unused) {
            }
            return;
        }
        try {
            lordetorApplication.telemetryController.start();
        } catch (SecurityException unused) {
            // If starting is refused with a SecurityException, FCD collection is stopped so it
            // does not keep running without telemetry.
            lordetorApplication.stopFCD();
        }
    }
}
