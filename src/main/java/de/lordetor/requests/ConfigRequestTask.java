package de.lordetor.requests;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.google.gson.Gson;

import de.lordetor.application.LordetorApplication;
import de.lordetor.common.JsonConfigHolder;
import de.lordetor.common.LordetorHelper;
import de.lordetor.common.PropertyHelper;
import de.lordetor.common.UniqueIdProvider;
import de.lordetor.common.VersionHolder;
import de.lordetor.requests.model.config.JsonConfig;
import de.lordetor.util.Common;

import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Properties;

public final class ConfigRequestTask extends AsyncTask<String, Void, Boolean> {

    /**
     * The bracketed placeholders are each replaced once in the constructor. A missing APP_KEY
     * property makes replace throw a NullPointerException, so the task can't be constructed.
     */
    public String jsonConfigUrl = PropertyHelper.getProperties(LordetorApplication.getInstance().getResources()).getProperty("JSON_CONFIG_URL");

    public ConfigRequestTask(){

        Resources resources = LordetorApplication.getInstance().getResources();
        Properties p = PropertyHelper.getProperties(resources);

        jsonConfigUrl = jsonConfigUrl.replace("[key]", p.getProperty("APP_KEY"));
        jsonConfigUrl = jsonConfigUrl.replace("[ave]", VersionHolder.getInstance().getAppVersion());
        jsonConfigUrl = jsonConfigUrl.replace("[ses]", UniqueIdProvider.getInstance().getUniqueId());
        jsonConfigUrl = jsonConfigUrl.replace("[lang]", Locale.getDefault().getLanguage());
    }

    /**
     * Helper that builds the config object out of string
     * @param content the json string for parsing into config object
     * @return the config object or null if case of errors
     */
    public static JsonConfig buildConfig(final String content) {

        // build the object
        Gson gson = new Gson();
        JsonConfig jsonConfig = null;
        // config file, parse it
        try {
            // Gson returns null for null or empty content instead of throwing, so only malformed
            // JSON reaches the raw-directory fallback.
            jsonConfig = gson.fromJson(content, JsonConfig.class);
        }
        // wrong config file, try fallback from raw directory
        catch (Exception e) {
            try {
                jsonConfig = gson.fromJson(Common.readStringFromRaw(), JsonConfig.class);
            }
            // can't read file from raw directory, something went really wrong here, leave.
            catch (Exception e1) {
                // Null is returned only when both the given content and the raw copy fail to
                // parse.
                return null;
            }
        }
        return jsonConfig;
    }

    @Override
    public final Boolean doInBackground(String... params) {
        // first try to fetch config from server
        String result = null;
        // If the request below fails or is not possible, the disk and raw fallbacks below are
        // used.
        if (LordetorApplication.isInternetAvailable()) {
            try {
                URL url = new URL(this.jsonConfigUrl);
                URLConnection urlConnection = url.openConnection();
                // This is logged as a success before the body is read. An exception while reading
                // logs a failure for the same URL as well.
                LordetorHelper.logHttpRequest(this.jsonConfigUrl, true);
                // Read the stream to a string
                Reader reader = new InputStreamReader(urlConnection.getInputStream(), StandardCharsets.UTF_8);
                Writer writer = new StringWriter();
                char[] buffer = new char[4096];
                int n;
                while (-1 != (n = reader.read(buffer))) {
                    writer.write(buffer, 0, n);
                }
                result = writer.toString();
                if(result != null && result.length() > 0){
                    // The body is written to disk whatever buildConfig made of it. MODE_PRIVATE
                    // replaces the previous saved copy.
                    JsonConfigHolder.getInstance().setJsonConfig(buildConfig(result));

                    // store it locally so the last file is available on offline usage
                    FileOutputStream out = null;
                    try {

                        out = LordetorApplication.getInstance().openFileOutput("json_config", Context.MODE_PRIVATE);
                        out.write(result.getBytes());
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    finally {
                        Common.close(out);
                    }
                }

            } catch (Exception e) {
                LordetorHelper.logHttpRequest(this.jsonConfigUrl, false);
            }

        }
        if (result == null || result.length() == 0) {
            // Offline or the fetch failed: the last saved copy is used, and the copy in the raw
            // directory is used when that is missing or empty.
            result = Common.readStringFromDisk();
            // got a valid file
            if (result != null && result.length() > 0) {
                JsonConfigHolder.getInstance().setJsonConfig(buildConfig(result));
            }
            // something went wrong here, fallback to file in raw directory
            else {
                JsonConfigHolder.getInstance().setJsonConfig(buildConfig(Common.readStringFromRaw()));
            }
        }
        // True is returned on every path, including a failed download, so the result carries no
        // success signal.
        return true;
    }
}
