package de.lordetor.activity;

import java.util.ArrayList;

/**
 * @category An singleton instance which notifies all observers when the arrow change.
 */
public class ArrowChangeInformer {

    /**
     * Created lazily without synchronization, so the single instance holds only while getInstance
     * is called from one thread.
     */
    private static ArrowChangeInformer instance;
    private final ArrayList<IArrowObserverActivity> observers;

    /**
     * Private construct.
     */
    private ArrowChangeInformer() {
        observers = new ArrayList<IArrowObserverActivity>();
    }

    /**
     * @return The ArrowChangeInformer instance.
     */
    public static ArrowChangeInformer getInstance() {
        if (instance == null) {
            instance = new ArrowChangeInformer();
        }

        return instance;
    }

    /**
     * @category Add a observer.
     */
    public void addObserver(IArrowObserverActivity obsrNewObserver) {
        // Duplicates are ignored, so registering an observer twice still gives it one callback per
        // updateArrow.
        if (!observers.contains(obsrNewObserver)) {
            observers.add(obsrNewObserver);
        }
    }

    /**
     * @category Remove a observer.
     */
    public void removeObserver(IArrowObserverActivity obsrToRemove) {
        observers.remove(obsrToRemove);
    }

    /**
     * @category Informs all observers that the arrow has changed.
     */
    public void updateArrow() {
        // Iterates the live list, so an observer that adds or removes observers inside its
        // callback makes the iterator throw ConcurrentModificationException.
        for (IArrowObserverActivity observerActivity : this.observers) {
            observerActivity.updateArrow();
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("ArrowChangeDetector");
        sb.append("{observers=").append(observers);
        sb.append('}');
        return sb.toString();
    }
}
