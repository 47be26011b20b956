/*
 * Eagerly created holder for one shared field; volatile makes a camera set on one thread visible
 * to readers on other threads.
 */
package de.lordetor.panel;

import de.lordetor.location.LastLordetor;

/**
 * The camera the panel's confirm view asks about; LordetorApplication's confirm buttons send the
 * answer for it.
 */
public final class PanelLastLordetorToConfirmHolder {

	public static final PanelLastLordetorToConfirmHolder instance = new PanelLastLordetorToConfirmHolder();

	public volatile LastLordetor lastLordetorForConfirmView;

	private PanelLastLordetorToConfirmHolder() {
	}
}
