package de.lordetor.application;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import de.lordetor.activity.ReportScreen$LordetorReportRunnable;
import de.lordetor.common.InternetReachability;
import de.lordetor.common.OptionsHolder;
import de.lordetor.service.AutomaticTerminationService$ServiceBinder;
import de.lordetor.service.DBDownloadService;
import de.lordetor.service.DBDownloadService$DBDownloadServiceBinder;
import de.lordetor.service.ReportLordetorService;
import de.lordetor.service.ReportLordetorService$ReportLordetorServiceBinder;
import de.lordetor.service.ReportLaterService;
import de.lordetor.service.ReportLaterService$ReportLaterServiceBinder;
import de.lordetor.service.StatsService$ServiceBinder;


/**
 * Single connection class for five services, chosen by the value passed at construction; each case
 * stores or clears its binder.
 */
public final class LordetorApplication$2 implements ServiceConnection {
    // 0 DB download, 1 automatic termination, 2 stats, 3 report later, any other value report service
    public final int switching_field;
    public final LordetorApplication this$0;

    public LordetorApplication$2(int i, LordetorApplication lordetorApplication) {
        this.switching_field = i;
        this.this$0 = lordetorApplication;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        LordetorApplication lordetorApplication = this.this$0;
        switch (this.switching_field) {
            case 0: {
                LordetorApplication.mDBDownloadServiceBinder = (DBDownloadService$DBDownloadServiceBinder) iBinder;
                Handler handler = lordetorApplication.messageHandler;
                DBDownloadService dBDownloadService = LordetorApplication.mDBDownloadServiceBinder.this$0;
                // The callback handler is swapped only while no download is busy, so a running
                // download keeps reporting to its handler.
                if (!dBDownloadService.mIsBusy.get()) {
                    dBDownloadService.mCallbackHandler = handler;
                }
                LordetorApplication.mDBDownloadServiceBinder.setRunnable(new LordetorApplication$MobileDownloadRunnable(this.this$0));
                return;
            }
            case 1: {
                AutomaticTerminationService$ServiceBinder serviceBinder = (AutomaticTerminationService$ServiceBinder) iBinder;
                ReportLordetorService$ReportLordetorServiceBinder reportLordetorServiceBinder = LordetorApplication.mReportLordetorServiceBinder;
                lordetorApplication.getClass();
                return;
            }
            case 2: {
                StatsService$ServiceBinder serviceBinder = (StatsService$ServiceBinder) iBinder;
                ReportLordetorService$ReportLordetorServiceBinder reportLordetorServiceBinder = LordetorApplication.mReportLordetorServiceBinder;
                lordetorApplication.getClass();
                return;
            }
            case 3: {
                lordetorApplication.mReportLaterServiceBinder = (ReportLaterService$ReportLaterServiceBinder) iBinder;
                Handler handler2 = lordetorApplication.messageHandler;
                ReportLaterService reportLaterService = lordetorApplication.mReportLaterServiceBinder.this$0;
                reportLaterService.mCallbackHandler = handler2;
                reportLaterService.mRunnable = new ReportScreen$LordetorReportRunnable(2);
                if (OptionsHolder.getInstance().isOnline()) {
                    InternetReachability.getInstance().getClass();
                    // Only probes reachability; the result is not used here.
                    InternetReachability.isNetworkAvailable();
                }
                return;
            }
            default: {
                LordetorApplication.mReportLordetorServiceBinder = (ReportLordetorService$ReportLordetorServiceBinder) iBinder;
                Handler handler3 = lordetorApplication.messageHandler;
                ReportLordetorService reportLordetorService = LordetorApplication.mReportLordetorServiceBinder.this$0;
                reportLordetorService.mCallbackHandler = handler3;
                reportLordetorService.mRunnable = new AsyncSink$3(4, this.this$0);
                return;
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        LordetorApplication lordetorApplication = this.this$0;
        switch (this.switching_field) {
            case 0: {
                // Assumes the binder is still set; a disconnect after it was cleared would throw
                // NullPointerException.
                DBDownloadService dBDownloadService = LordetorApplication.mDBDownloadServiceBinder.this$0;
                if (!dBDownloadService.mIsBusy.get()) {
                    dBDownloadService.mCallbackHandler = null;
                }
                LordetorApplication.mDBDownloadServiceBinder.setRunnable(null);
                LordetorApplication.mDBDownloadServiceBinder = null;
                return;
            }
            case 1: {
                ReportLordetorService$ReportLordetorServiceBinder reportLordetorServiceBinder = LordetorApplication.mReportLordetorServiceBinder;
                lordetorApplication.getClass();
                return;
            }
            case 2: {
                ReportLordetorService$ReportLordetorServiceBinder reportLordetorServiceBinder = LordetorApplication.mReportLordetorServiceBinder;
                lordetorApplication.getClass();
                return;
            }
            case 3: {
                ReportLaterService reportLaterService = lordetorApplication.mReportLaterServiceBinder.this$0;
                reportLaterService.mCallbackHandler = null;
                reportLaterService.mRunnable = null;
                lordetorApplication.mReportLaterServiceBinder = null;
                return;
            }
            default: {
                // Handler and runnable are cleared before the binder is dropped, so the service
                // holds no stale references.
                ReportLordetorService reportLordetorService = LordetorApplication.mReportLordetorServiceBinder.this$0;
                reportLordetorService.mCallbackHandler = null;
                reportLordetorService.mRunnable = null;
                LordetorApplication.mReportLordetorServiceBinder = null;
                return;
            }
        }
    }
}
