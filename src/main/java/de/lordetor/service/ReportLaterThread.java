/*
 * Runs one queued-report pass off the main thread. It marks the service busy, calls
 * _doReportLater, posts the service's runnable to its callback handler, and then clears the busy
 * flag.
 */
package de.lordetor.service;

public class ReportLaterThread extends Thread {
    public final ReportLaterService.ReportLaterServiceBinder binder;

    public ReportLaterThread(ReportLaterService.ReportLaterServiceBinder binder) {
        this.binder = binder;
    }

    @Override
    public void run() {
        binder.getService().mIsBusy = true;
        binder.getService()._doReportLater();
        binder.getService().mCallbackHandler.post(binder.getService().mRunnable);
        binder.getService().mIsBusy = false;
    }
}
