/*
 * Background loop that asks the GPS listener to re-check the fix state about once a second, until
 * another thread stops it.
 */
package de.lordetor.location;

public final class LordetorGPSStatusThread extends Thread {
    /**
     * Only read between rounds, so after it is set the loop still finishes the current check and
     * sleep.
     */
    public boolean stopThread = false;
    public final LordetorGPSListener gpsListener;

    public LordetorGPSStatusThread(LordetorGPSListener gpsListener) {
        this.gpsListener = gpsListener;
    }

    @Override
    public final void run() {
        // The status thread polls the fix state once a second until stopThread is set; interrupt()
        // only cuts the sleep short.
        while(!this.stopThread) {
            this.gpsListener.checkFixStatus();
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                // woken early by interrupt(); the loop re-checks stopThread
            }
        }

    }
}
