/*
 * Stand-in for play-services-awareness (com.google.android.gms:play-services-awareness), which is
 * not served by the registry. Only the members the app calls.
 */
package com.google.android.gms.awareness.fence;

import android.content.Intent;

/**
 * The state of a fence, as delivered with the fence's PendingIntent.
 */
public final class FenceState {

	public static final int UNKNOWN = 0;
	public static final int FALSE = 1;
	public static final int TRUE = 2;

	/** extras of the delivered intent (the names the app's fence receiver reads) */
	public static final String EXTRA_CURRENT_STATE = "context_fence_current_state";
	public static final String EXTRA_PREVIOUS_STATE = "context_fence_previous_state";
	public static final String EXTRA_KEY = "context_fence_key";
	public static final String EXTRA_LAST_UPDATED_TIME = "context_fence_last_updated_time";

	private final String fenceKey;
	private final int currentState;
	private final int previousState;
	private final long lastFenceUpdateTimeMillis;

	private FenceState(String fenceKey, int currentState, int previousState, long lastFenceUpdateTimeMillis) {
		this.fenceKey = fenceKey;
		this.currentState = currentState;
		this.previousState = previousState;
		this.lastFenceUpdateTimeMillis = lastFenceUpdateTimeMillis;
	}

	/**
	 * Reads the fence state out of an intent delivered for a fence.
	 */
	public static FenceState extract(Intent intent) {
		return new FenceState(intent.getStringExtra(EXTRA_KEY),
				intent.getIntExtra(EXTRA_CURRENT_STATE, UNKNOWN),
				intent.getIntExtra(EXTRA_PREVIOUS_STATE, UNKNOWN),
				intent.getLongExtra(EXTRA_LAST_UPDATED_TIME, 0L));
	}

	public String getFenceKey() {
		return fenceKey;
	}

	public int getCurrentState() {
		return currentState;
	}

	public int getPreviousState() {
		return previousState;
	}

	public long getLastFenceUpdateTimeMillis() {
		return lastFenceUpdateTimeMillis;
	}
}
