/*
 * Calls StatsRequest.retrieveStats(1) off the main thread, ignores its parameters and always
 * reports true.
 */
package de.lordetor.requests;

import android.os.AsyncTask;

public class AsyncStatsRequest extends AsyncTask<String, Void, Boolean>{

	@Override
	protected Boolean doInBackground(String... params) {
		StatsRequest.retrieveStats(1); // 1 = "default" details (StatsDetName)
		return true;
	}

}
