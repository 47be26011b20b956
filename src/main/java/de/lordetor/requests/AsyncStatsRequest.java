package de.lordetor.requests;

import android.os.AsyncTask;

public class AsyncStatsRequest extends AsyncTask<String, Void, Boolean>{

	@Override
	protected Boolean doInBackground(String... params) {
		StatsRequest.retrieveStats(StatsRequest.StatsDet.def);
		return true;
	}

}
