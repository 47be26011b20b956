/*
 * A single instance, created eagerly, holds a volatile flag, so other threads see each write at
 * once.
 */
package de.lordetor.common;

/**
 * Whether the confirm view (is the camera still there?) is showing.
 */
public final class ConfirmStateHolder {

	public static final ConfirmStateHolder instance = new ConfirmStateHolder();

	public volatile boolean inConfirmMode = false;

	private ConfirmStateHolder() {
	}
}
