/*
 * A Runnable that is first told whether the download succeeded.
 */
package de.lordetor.common;

/**
 * Callback of a database download: setDataLoaded is called with the result, then the runnable is
 * posted.
 */
public interface IDownloadRunnable extends Runnable {
	void setDataLoaded(boolean dataLoaded);
}
