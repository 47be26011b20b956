package de.lordetor.requests;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.google.gson.Gson;
import com.larvalabs.svgandroid.SVG;

import de.lordetor.requests.fcd.FCDData;
import de.lordetor.util.Common;

import io.grpc.internal.CallTracer;
import io.valnetra.Tag;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import kotlin.ExceptionsKt;
import kotlin.ResultKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This request posts the gzipped FCD snapshot. Requests are ordered by mSequence, which must be
 * set before they are compared or printed.
 */
public final class FCDGarvidexPostRequest implements Comparable<FCDGarvidexPostRequest> {

    public final VolleyLog.MarkerLog mEventLog = VolleyLog.MarkerLog.ENABLED ? new VolleyLog.MarkerLog() : null;

    public final SVG errorListener;
    public final Tag successListener;
    public final Object mLock = new Object();

    public CallTracer mRequestCompleteListener;

    /** Whether or not responses to this request should be cached. */
    public boolean mShouldCache = true;
    public RequestQueue mRequestQueue;
    public Integer mSequence;
    public DefaultRetryPolicy mRetryPolicy;
    public final int mMethod;
    public final Gson gson;
    /**
     * Whether or not a response has been delivered for this request yet.
     */
    public boolean mResponseDelivered = false;

    public Cache.Entry mCacheEntry = null;

    public final int mDefaultTrafficStatsTag;

    @Override
    public final int compareTo(FCDGarvidexPostRequest other) {
        // Unboxing throws if either mSequence is null. Subtraction assumes sequences are close
        // enough not to overflow, e.g. Integer.MIN_VALUE - 1 wraps to a positive value.
        return mSequence - other.mSequence;
    }


    public FCDGarvidexPostRequest() {
        // 1 is Volley's POST, so getCacheKey adds the prefix "1-".
        mMethod = 1;
        // This policy is replaced later in the constructor; only DefaultRetryPolicy(0) stays in
        // effect.
        mRetryPolicy = new DefaultRetryPolicy(1);

        if (TextUtils.isEmpty(null)) {
            mDefaultTrafficStatsTag = 0;
        } else {
            Uri uri = Uri.parse(null);
            if (uri != null) {
                String host = uri.getHost();
                if (host != null) {
                    mDefaultTrafficStatsTag = host.hashCode();
                } else {
                    mDefaultTrafficStatsTag = 0;
                }
            } else {
                mDefaultTrafficStatsTag = 0;
            }
        }

        // Responses to this request are never written to the cache.
        mShouldCache = false;

        successListener= new Tag();
        errorListener= new SVG(14, this);

        gson = new Gson();
        mRetryPolicy = new DefaultRetryPolicy(0);

    }

    public final void addMarker(String tag) {
        if (VolleyLog.MarkerLog.ENABLED) {
            mEventLog.add(tag, Thread.currentThread().getId());
        }
    }

    /**
     * Builds the gzipped JSON body from the current FCD data.
     */
    public byte[] getBody() {

        try {

            // Gson omits null fields by default. If setREPORT or setFcdstatus was never called,
            // getString or getJSONObject throws and the body is null.
            String json = gson.toJson(FCDData.getInstance());
            JSONObject jsonObject = new JSONObject(json);

            String report = jsonObject.getString("REPORT");
            JSONArray fcd = jsonObject.getJSONArray("fcd");
            JSONObject fcdstatus = jsonObject.getJSONObject("fcdstatus");

            JSONObject payload = new JSONObject();
            payload.put("fcdstatus", fcdstatus);
            payload.put("fcd", fcd);
            payload.put("REPORT", report);

            // Log data sent to server
            ResultKt.logGeneral("FCD-Data sent to server: " + json);

            // The payload is encoded as UTF-8 and then gzipped. Any failure above makes the body
            // null.
            return Common.gzip(payload.toString().getBytes("utf-8"));


        } catch (JSONException e) {
            VolleyLog.e("FCDGarvidexPostRequest - JSONException: ", new Object[]{e});
        } catch (UnsupportedEncodingException e) {
            VolleyLog.e("FCDGarvidexPostRequest - UnsupportedEncodingException: ", new Object[]{e});
        }
        catch (IOException e) {
            VolleyLog.e("FCDGarvidexPostRequest - IOException: ", new Object[]{e});
        }

        return null;
    }

    /**
     * Returns the cache key for this request: the URL, prefixed with the method.
     */
    public String getCacheKey() {

        return mMethod != 0 && mMethod != -1 ? Integer.toString(mMethod) + "-" +
                "https://gate.trafficdata.example/api/v1/" : "https://gate.trafficdata.example/api/v1/";
    }

    /**
     * Parses the response body as a UTF-8 string together with its cache headers.
     */
    public Response parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is decoded as UTF-8 regardless of any charset in the response headers.
            String e = new String(response.data, "utf-8");
            Cache.Entry cache = ExceptionsKt.parseCacheHeaders(response);
            Response result=new Response(e, cache);
            return result;
        } catch (UnsupportedEncodingException exception) {
            VolleyError error= new VolleyError(exception);
            Response response1=new Response(error);
            return response1;
        }
    }

    public final void sendEvent() {
        if (mRequestQueue != null) {
            mRequestQueue.sendRequestEvent();
        }
    }

    public void notifyListenerResponseNotUsable() {
        CallTracer listener = null;
        // The listener is read under mLock but called outside it, so the callback never runs while
        // holding this request's lock.
        synchronized(this.mLock) {
            listener = this.mRequestCompleteListener;
        }

        if(listener != null) {
            listener.onNoUsableResponseReceived(this);
        }

    }

    public final void notifyListenerResponseReceived(Response response) {
        CallTracer listener;
        synchronized(this.mLock) {
            listener = this.mRequestCompleteListener;
        }

        if(listener != null) {
            Cache.Entry cacheEntry = (Cache.Entry)response.cacheEntry;
            // Waiting requests are released only while the cache entry's ttl is still in the
            // future. Otherwise the listener is told that no usable response arrived.
            if(cacheEntry != null && cacheEntry.ttl >= System.currentTimeMillis()) {
                String cacheKey = this.getCacheKey();
                List waitingRequests;
                synchronized(listener) {
                    // The list is removed under the listener's lock, so each waiting list is
                    // delivered at most once.
                    waitingRequests = (List)((HashMap) listener.timeProvider).remove(cacheKey);
                }

                if(waitingRequests != null) {
                    if(VolleyLog.DEBUG) {
                        VolleyLog.v("Releasing %d waiting requests for cacheKey=%s.", new Object[]{Integer.valueOf(waitingRequests.size()), cacheKey});
                    }

                    Iterator iterator = waitingRequests.iterator();

                    while(iterator.hasNext()) {
                        FCDGarvidexPostRequest waitingRequest = (FCDGarvidexPostRequest)iterator.next();
                        SVG delivery = (SVG)listener.callsStarted;

                        delivery.postResponse(waitingRequest, response, (Runnable)null);
                    }
                }

            } else {
                listener.onNoUsableResponseReceived(this);
            }
        }
    }

    public final void finish(final String tag) {
        RequestQueue queue = mRequestQueue;
        if (queue != null) {
            synchronized ((HashSet) queue.mCurrentRequests) {
                ((HashSet) queue.mCurrentRequests).remove(this);
            }
            // registered finished listeners cannot be notified for this request type
            synchronized ((ArrayList) queue.mFinishedListeners) {
                // Only the first entry is checked. Any registered finished listener makes finish
                // throw before sendRequestEvent and the marker log.
                Iterator iterator = ((ArrayList) queue.mFinishedListeners).iterator();
                if (iterator.hasNext()) {
                    if (iterator.next() == null) {
                        throw new NullPointerException();
                    }
                    throw new ClassCastException();
                }
            }
            queue.sendRequestEvent();
        }
        if (VolleyLog.MarkerLog.ENABLED) {
            // The id is taken here so that the log records the finishing thread, not the main
            // thread the work is posted to.
            final long threadId = Thread.currentThread().getId();
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // If we finish marker adding to a different thread, make sure that it happens on
                // the
                // Main thread.
                Handler mainThread = new Handler(Looper.getMainLooper());
                mainThread.post(
                        new Runnable() {
                            public void run() {
                                mEventLog.add(tag, threadId);
                                mEventLog.finish(FCDGarvidexPostRequest.this.toString());
                            }
                        });
                // Returning here keeps the marker log from being finished twice.
                return;
            }

            mEventLog.add(tag, threadId);
            mEventLog.finish(this.toString());
        }
    }

    public String toString() {
        String trafficStatsTag = "0x"+ Integer.toHexString(mDefaultTrafficStatsTag);
        // mSequence is read under mLock, the same lock used for the delivery flag.
        synchronized(mLock){
            return "[ ] "+"https://gate.trafficdata.example/api/v1/"
                    + " " + trafficStatsTag
                    + " " + "NORMAL"
                    + " " + this.mSequence;
        }
    }

    public boolean hasHadResponseDelivered() {
        synchronized(this.mLock){
            return this.mResponseDelivered;
        }
    }
}
