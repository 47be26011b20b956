package de.lordetor.application;

import android.content.Context;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.google.protobuf.FieldSet$$ExternalSyntheticOutline0;
import com.larvalabs.svgandroid.SVG;

import de.lordetor.common.GPSStatusHolder;
import de.lordetor.common.LocationHolder;
import de.lordetor.common.OptionsHolder;
import de.lordetor.common.VersionHolder;
import de.lordetor.requests.FCDGarvidexPostRequest;
import de.lordetor.requests.fcd.FCDData;
import de.lordetor.requests.fcd.Fcd;
import de.lordetor.service.ReportLordetorService$ReportLordetorServiceBinder;

import io.grpc.Attributes$Builder;

import java.util.HashSet;
import java.util.TimerTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Timer task with two roles: uploading queued FCD data or refreshing the static database when
 * online.
 */
public final class LordetorApplication$10 extends TimerTask {
    // 0 uploads pending FCD data, any other value refreshes the static database
    public final int switching_field;

    public LordetorApplication$10(int i, LordetorApplication lordetorApplication) {
        this.switching_field = i;
    }

    @Override
    public final void run() {
        if (this.switching_field != 0) {
            if (OptionsHolder.getInstance().isOnline() && FieldSet$$ExternalSyntheticOutline0.m()) {
                LordetorApplication.initDownloadOfStaticDB();
            }
            return;
        }
        ReportLordetorService$ReportLordetorServiceBinder reportLordetorServiceBinder = LordetorApplication.mReportLordetorServiceBinder;
        // drop entries older than 30 minutes
        if (FCDData.getInstance().getFcd().size() > 0) {
            // Fcd times are in seconds, so 1800 is 30 minutes; the list is assumed oldest first,
            // so trimming stops at the first fresh entry.
            while (FCDData.getInstance().getFcd().size() > 0 && System.currentTimeMillis() / 1000L - ((Fcd) FCDData.getInstance().getFcd().get(0)).getTime() > 1800L) {
                FCDData.getInstance().getFcd().remove(0);
            }
        }
        // Upload needs a status, at least one entry, online mode, the extra network check and GPS
        // status 1.
        if (FCDData.getInstance().getFcdstatus() != null && FCDData.getInstance().getFcd().size() > 0 && OptionsHolder.getInstance().isOnline() && FieldSet$$ExternalSyntheticOutline0.m() && GPSStatusHolder.getInstance().lastGPSStatus == 1) {
            FCDGarvidexPostRequest fCDGarvidexPostRequest = new FCDGarvidexPostRequest();
            // lazily creates the shared holder bound to the application
            synchronized (VersionHolder.class) {
                if (VersionHolder.sharedInstance == null) {
                    VersionHolder versionHolder = new VersionHolder();
                    VersionHolder.context = LordetorApplication.getInstance();
                    VersionHolder.sharedInstance = versionHolder;
                }
            }
            // The queue is built once and reused by later runs; the null check itself is not under
            // the lock.
            if (VersionHolder.mRequestQueue == null) {
                Context context = VersionHolder.context;
                LocationHolder locationHolder = new LocationHolder(new HurlStack(0));
                Context applicationContext = context.getApplicationContext();
                Attributes$Builder builder = new Attributes$Builder(applicationContext, 5);
                // Any dispatchers already present are quit before new ones start, so each queue
                // never runs duplicate threads.
                RequestQueue requestQueue = new RequestQueue(new DiskBasedCache(builder), locationHolder);
                CacheDispatcher cacheDispatcher = (CacheDispatcher) requestQueue.mCacheDispatcher;
                if (cacheDispatcher != null) {
                    cacheDispatcher.mQuit = true;
                    cacheDispatcher.interrupt();
                }
                NetworkDispatcher[] networkDispatcherArr = (NetworkDispatcher[]) requestQueue.mDispatchers;
                int length = networkDispatcherArr.length;
                for (int i2 = 0; i2 < length; i2++) {
                    NetworkDispatcher networkDispatcher = networkDispatcherArr[i2];
                    if (networkDispatcher != null) {
                        networkDispatcher.mQuit = true;
                        networkDispatcher.interrupt();
                    }
                }
                CacheDispatcher cacheDispatcher2 = new CacheDispatcher((PriorityBlockingQueue) requestQueue.mCacheQueue, (PriorityBlockingQueue) requestQueue.mNetworkQueue, (DiskBasedCache) requestQueue.mCache, (SVG) requestQueue.mDelivery);
                requestQueue.mCacheDispatcher = cacheDispatcher2;
                cacheDispatcher2.start();
                // One network dispatcher thread is started per slot in mDispatchers.
                for (int i3 = 0; i3 < ((NetworkDispatcher[]) requestQueue.mDispatchers).length; i3++) {
                    NetworkDispatcher networkDispatcher2 = new NetworkDispatcher((PriorityBlockingQueue) requestQueue.mNetworkQueue, (LocationHolder) requestQueue.mNetwork, (DiskBasedCache) requestQueue.mCache, (SVG) requestQueue.mDelivery);
                    ((NetworkDispatcher[]) requestQueue.mDispatchers)[i3] = networkDispatcher2;
                    networkDispatcher2.start();
                }
                VersionHolder.mRequestQueue = requestQueue;
            }
            RequestQueue requestQueue = VersionHolder.mRequestQueue;
            fCDGarvidexPostRequest.mRequestQueue = requestQueue;
            // Registration in mCurrentRequests is synchronized on that set, because dispatcher
            // threads also touch it.
            synchronized (((HashSet) requestQueue.mCurrentRequests)) {
                ((HashSet) requestQueue.mCurrentRequests).add(fCDGarvidexPostRequest);
            }
            fCDGarvidexPostRequest.mSequence = ((AtomicInteger) requestQueue.mSequenceGenerator).incrementAndGet();
            fCDGarvidexPostRequest.addMarker("add-to-queue");
            requestQueue.sendRequestEvent();
            // Requests that should not be cached skip the cache queue and go straight to the
            // network queue.
            if (!fCDGarvidexPostRequest.mShouldCache) {
                ((PriorityBlockingQueue) requestQueue.mNetworkQueue).add(fCDGarvidexPostRequest);
            } else {
                ((PriorityBlockingQueue) requestQueue.mCacheQueue).add(fCDGarvidexPostRequest);
            }
        }
    }
}
