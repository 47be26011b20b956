package de.lordetor.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import de.lordetor.application.LordetorApplication;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Tracks the availability of an internet connection for registered observers.
 */
public final class InternetReachability {

    /**
     * Process-wide reachability tracker with a periodic check timer.
     */
    public static InternetReachability instance;
    public volatile boolean isBlocked;
    public static Timer unblockTimer;

    public Timer checkTimer;
    public InternetReachability$UnBlockTask networkCheckTask;

    public boolean savedNetworkAvailable;
    public final ArrayList<InternetReachability$IInternetReachabilityObserver> observers = new ArrayList<>();

    public InternetReachability() {
    }

    public static synchronized InternetReachability getInstance() {
        if (instance == null) {
            instance = new InternetReachability();
        }
        return instance;
    }

    /**
     * True only when an active network exists and reports connected. Any missing service or info
     * yields false.
     */
    public static boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager = (ConnectivityManager) LordetorApplication.getInstance().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                return true;
            }
        }

        return false;
    }

    public void addObserver(InternetReachability$IInternetReachabilityObserver observer) {
        // Every add restarts checking. The old task and timer are cancelled and a new Timer is
        // made, because a cancelled Timer cannot be scheduled again.
        if (networkCheckTask != null) {
            networkCheckTask.cancel();
        }
        if (checkTimer != null) {
            checkTimer.cancel();
        }
        checkTimer = new Timer();
        networkCheckTask = new InternetReachability$UnBlockTask(this, 1);
        // The first check runs after 2000 ms, then every 2000 ms.
        checkTimer.schedule(networkCheckTask, 2000, 2000);

        // Adding the same observer twice keeps one entry but still restarts the timer.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(InternetReachability$IInternetReachabilityObserver observer) {
        observers.remove(observer);
        // Checking stops only once the last observer is gone.
        if (observers.size() == 0) {
            if (networkCheckTask != null) {
                networkCheckTask.cancel();
            }
            if (checkTimer != null) {
                checkTimer.cancel();
            }
        }
    }
}
