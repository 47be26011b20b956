package de.lordetor.requests;

import android.os.AsyncTask;

public final class StatsRequestTask extends AsyncTask<String, Void, Boolean> {

    // empty constructor
    public StatsRequestTask(){
    }

    @Override
    public final Boolean doInBackground(String... params) {
        // retrieve the stats
        StatsRequest.retrieveStats(1);
        // True is always returned; nothing from retrieveStats is checked.
        return true;
    }
}
