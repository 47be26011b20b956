package de.lordetor.activity;

/**
 * @category Observer which gets informed when the arrow has changed.
 */
public interface IArrowObserverActivity {

    /**
     * @category Update the arrowView.
     */
    void updateArrow();
}
