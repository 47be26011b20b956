package de.lordetor.requests;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.google.gson.Gson;

import de.lordetor.application.LordetorApplication;
import de.lordetor.common.LordetorHelper;
import de.lordetor.common.PropertyHelper;
import de.lordetor.requests.fcd.FCDData;
import de.lordetor.util.Common;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This request posts the gzipped FCD snapshot to FCD_URL; the server's answer is only logged.
 */
public final class FCDGarvidexPostRequest extends Request<String> {

    public final Gson gson;

    public FCDGarvidexPostRequest() {
        // POST, so getCacheKey adds the prefix "1-" to the URL.
        super(Method.POST, PropertyHelper.getProperties(LordetorApplication.getInstance().getResources()).getProperty("FCD_URL"), null);

        // Responses to this request are never written to the cache.
        setShouldCache(false);

        gson = new Gson();
        // no retries
        setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Builds the gzipped JSON body from the current FCD data.
     */
    @Override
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
            LordetorHelper.logGeneral("FCD-Data sent to server: " + json);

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
     * Parses the response body as a UTF-8 string together with its cache headers.
     */
    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is decoded as UTF-8 regardless of any charset in the response headers.
            String e = new String(response.data, "utf-8");
            Cache.Entry cache = LordetorHelper.parseCacheHeaders(response);
            Response<String> result=Response.success(e, cache);
            return result;
        } catch (UnsupportedEncodingException exception) {
            VolleyError error= new VolleyError(exception);
            Response<String> response1=Response.error(error);
            return response1;
        }
    }

    /**
     * The server's answer is not used; it is only logged.
     */
    @Override
    protected void deliverResponse(String response) {
        LordetorHelper.logGeneral("FCD-Data server response: " + response);
    }
}
