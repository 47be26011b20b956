/*
 * Loads the app's JSON configuration on a background thread and publishes the parsed JsonConfig to
 * JsonConfigHolder. The constructor builds the request URL once, and doInBackground then picks a
 * source in a fixed order: server, then the cached private file, then the bundled raw resource. A
 * successful download is written to the private file before it is parsed, so it becomes the cache
 * for later offline runs. Each reader returns an empty string on failure, and callers treat an
 * empty string as "no data" and move on to the next source.
 */
package de.lordetor.requests;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.google.gson.Gson;

import de.lordetor.R;
import de.lordetor.application.LordetorApplication;
import de.lordetor.common.IOUtils;
import de.lordetor.common.InternetReachability;
import de.lordetor.common.JsonConfigHolder;
import de.lordetor.common.LordetorHelper;
import de.lordetor.common.PropertyHelper;
import de.lordetor.common.UniqueIdProvider;
import de.lordetor.common.VersionHolder;
import de.lordetor.logging.L;
import de.lordetor.requests.model.config.JsonConfig;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.Properties;

public class AsyncConfigRequest extends AsyncTask<String, Void, Boolean>{

	/**
	 * Name of the private cache file, written by saveToDisk and read by readFromDisk.
	 */
	public static final String JSON_CONFIG = "json_config";
	private String jsonConfigUrl;

	/**
	 * Requires the JSON_CONFIG_URL and APP_KEY properties, because String.replace throws on a null
	 * argument. Each placeholder is replaced at every occurrence; for example, "[lang]" becomes
	 * the default locale's language code, such as "de".
	 */
	public AsyncConfigRequest() {
		Properties properties = PropertyHelper.getProperties(LordetorApplication.getInstance().getResources());
		jsonConfigUrl = properties.getProperty("JSON_CONFIG_URL");
		jsonConfigUrl = jsonConfigUrl.replace("[key]", properties.getProperty("APP_KEY"));
		jsonConfigUrl = jsonConfigUrl.replace("[ave]", VersionHolder.getInstance().getAppVersion());
		jsonConfigUrl = jsonConfigUrl.replace("[ses]", UniqueIdProvider.getInstance().getUniqueId());
		jsonConfigUrl = jsonConfigUrl.replace("[lang]", Locale.getDefault().getLanguage());
	}

	@Override
	protected Boolean doInBackground(String... params) {

		if (InternetReachability.getInstance().isNetworkAvailable()) {
			String response = "";
			try {
				URL url = new URL(jsonConfigUrl);
				URLConnection con = url.openConnection();
				LordetorHelper.logHttpRequest(jsonConfigUrl, true);
				InputStream in = con.getInputStream();
				response = IOUtils.toString(new InputStreamReader(in, "UTF-8"));
				// An empty body leaves both the cache and the holder unchanged, so any config
				// already held stays in use.
				if (response != null && response.length() > 0) {
					// The raw text is cached before parsing, so unparsable server text is still
					// cached; buildConfig then substitutes the bundled default.
					saveToDisk(JSON_CONFIG, response);		
					JsonConfigHolder.getInstance().setJsonConfig(buildConfig(response));
				}
			} catch (Exception e) {
				// Reached by URL, connection or read failures; saveToDisk and buildConfig handle
				// their own exceptions.
				L.d("Cannot read JSON-Config from server: " + e);
				LordetorHelper.logHttpRequest(jsonConfigUrl, false);
				String cached = readFromDisk();
				JsonConfigHolder.getInstance().setJsonConfig(buildConfig(cached != null && cached.length() > 0 ? cached : readFromRaw()));
			}
		}else{
			// offline: use the cached config, or the bundled default if none is cached
			String jsonString = readFromDisk();
			if(jsonString != null && jsonString.length() > 0){
				JsonConfigHolder.getInstance().setJsonConfig(buildConfig(jsonString));
			}else{
				JsonConfigHolder.getInstance().setJsonConfig(buildConfig(readFromRaw()));
			}
		}
		// Always true, so a caller cannot tell which source supplied the config.
		return true;
	}

	/**
	 * MODE_PRIVATE replaces any earlier file. The bytes use the platform default charset, and
	 * failures are only printed.
	 */
	private void saveToDisk(String filename, String filedata) {
      FileOutputStream outputStream = null;
      try {
            outputStream = LordetorApplication.getInstance().openFileOutput(filename, Context.MODE_PRIVATE);
            outputStream.write(filedata.getBytes());
      } catch (Exception e) {
            e.printStackTrace();
      }finally{
            close(outputStream);
      }
	}
	
	/**
	 * A missing file raises FileNotFoundException, which is an IOException, so the result is ""
	 * and callers fall back to the raw resource. Lines are joined without separators; JSON still
	 * parses because newlines are only whitespace there.
	 */
	private String readFromDisk(){
		FileInputStream inputStream = null;
 		InputStreamReader isr = null;
		BufferedReader reader = null;
		StringBuilder builder = new StringBuilder();
			try {
				inputStream = LordetorApplication.getInstance().openFileInput(JSON_CONFIG);
				isr = new InputStreamReader(inputStream);
				reader = new BufferedReader(isr);
				String line;
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				close(inputStream);
				close(isr);
				close(reader);
			} 
			return builder.toString();
	}
	
	private String readFromAssets(String filename){
		AssetManager assetManager = LordetorApplication.getInstance().getAssets();
		InputStream inputStream = null;
		InputStreamReader isr = null;
		BufferedReader reader = null;
		StringBuilder builder = new StringBuilder();
			try {
				inputStream = assetManager.open(filename);
				isr = new InputStreamReader(inputStream);
				reader = new BufferedReader(isr);
				String line;
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				close(inputStream);
				close(isr);
				close(reader);
			} 
			return builder.toString();
	}
	
	/**
	 * Reads the bundled R.raw.json_config with the same line-joining as readFromDisk; this is the
	 * last fallback for every path.
	 */
	private String readFromRaw(){
		Resources resources = LordetorApplication.getInstance().getResources();
		InputStream inputStream = null;
		InputStreamReader isr = null;
		BufferedReader reader = null;
		StringBuilder builder = new StringBuilder();
			try {
				inputStream = resources.openRawResource(R.raw.json_config);
				isr = new InputStreamReader(inputStream);
				reader = new BufferedReader(isr);
				String line;
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				close(inputStream);
				close(isr);
				close(reader);
			} 
			return builder.toString();
	}

	private JsonConfig buildConfig(String json) {
		Gson gson = new Gson();
		JsonConfig config = null;
		try {
			config = gson.fromJson(json, JsonConfig.class);
		} catch (Exception e1) {
			// unparsable config: fall back to the bundled default
			try {
				String rawData = readFromRaw();
				config = gson.fromJson(rawData, JsonConfig.class);
			} catch (Exception e2) {
			}
		}
		return config;
	}
	
	/**
	 * Accepts null and swallows close errors, so the finally blocks can close every reader even if
	 * one failed to open.
	 */
	private void close(Closeable closable){
		if(closable != null){
			try {
				closable.close();
			} catch (IOException e) {}
		}
	}
}
