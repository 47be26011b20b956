/*
 * Polls the connectivity service every 2 s on a Timer thread and tells observers only when the
 * result differs from the saved one. addObserver restarts polling on each call, and removeObserver
 * stops it once the list is empty. isBlocked forces a "not reachable" result until a kind-0
 * UnBlockTask clears it. The observer list is guarded by locking on itself, and callbacks run on
 * the timer thread over a copy of that list.
 */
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
     * Told when the internet becomes reachable or unreachable.
     */
    public interface IInternetReachabilityObserver {
        void internetIsAvailable();

        void internetIsNotAvailable();
    }

    /**
     * kind 0: ends the block set after a failed mobile download (BinderTask). kind 1: the 2 s
     * check; it tells the observers when the reachability differs from the saved one. While
     * blocked, the internet counts as not reachable.
     */
    public static final class UnBlockTask extends TimerTask {
        private final InternetReachability reachability;
        private final int kind;

        public UnBlockTask(InternetReachability reachability, int kind) {
            this.reachability = reachability;
            this.kind = kind;
        }

        @Override
        public void run() {
            // Only clears the flag; the next kind-1 run notices the change and notifies observers.
            if (kind == 0) {
                reachability.isBlocked = false;
                return;
            }
            // Example: connected but blocked gives false, so if the saved value was true,
            // observers get internetIsNotAvailable.
            boolean networkAvailable = isNetworkAvailable() && !reachability.isBlocked;
            if (networkAvailable != reachability.savedNetworkAvailable) {
                reachability.savedNetworkAvailable = networkAvailable;
                ArrayList<IInternetReachabilityObserver> observersToNotify;
                synchronized (reachability.observers) {
                    // The list is copied under the lock and notified outside it, so a callback can
                    // add or remove observers without a ConcurrentModificationException.
                    observersToNotify = new ArrayList<>(reachability.observers);
                }
                for (IInternetReachabilityObserver observer : observersToNotify) {
                    if (networkAvailable) {
                        observer.internetIsAvailable();
                    } else {
                        observer.internetIsNotAvailable();
                    }
                }
            }
        }
    }

    public static InternetReachability instance;
    public volatile boolean isBlocked;
    public static Timer unblockTimer;

    public Timer checkTimer;
    public UnBlockTask networkCheckTask;

    /**
     * Starts false, so with a network up, the first check after 2 s reports internetIsAvailable.
     */
    public boolean savedNetworkAvailable;
    public final ArrayList<IInternetReachabilityObserver> observers = new ArrayList<>();

    public InternetReachability() {
    }

    public static synchronized InternetReachability getInstance() {
        if (instance == null) {
            instance = new InternetReachability();
        }
        return instance;
    }

    /**
     * Static, and runs on whatever thread calls it; a null service, no active network, or an
     * unconnected one all give false.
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

    public void addObserver(IInternetReachabilityObserver observer) {
        // Each add cancels the old task and timer and builds new ones, so the first check comes 2
        // s after the latest addObserver.
        if (networkCheckTask != null) {
            networkCheckTask.cancel();
        }
        if (checkTimer != null) {
            checkTimer.cancel();
        }
        checkTimer = new Timer();
        networkCheckTask = new UnBlockTask(this, 1);
        checkTimer.schedule(networkCheckTask, 2000, 2000);

        synchronized (observers) {
            // Duplicates are ignored, though the timer restart above has already happened.
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    public void removeObserver(IInternetReachabilityObserver observer) {
        boolean noObserversLeft;
        synchronized (observers) {
            observers.remove(observer);
            noObserversLeft = observers.size() == 0;
        }
        // Polling stops only after the last observer leaves; savedNetworkAvailable is kept, so
        // after a later add only changes against it are reported.
        if (noObserversLeft) {
            if (networkCheckTask != null) {
                networkCheckTask.cancel();
            }
            if (checkTimer != null) {
                checkTimer.cancel();
            }
        }
    }
}
