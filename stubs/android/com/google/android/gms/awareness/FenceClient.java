/*
 * Stand-in for play-services-awareness (com.google.android.gms:play-services-awareness), which is
 * not served by the registry. Only the members the app calls, plus setDetectedActivity() with
 * which a run or test sets the activity the device is doing.
 */
package com.google.android.gms.awareness;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.awareness.fence.AwarenessFence;
import com.google.android.gms.awareness.fence.FenceState;
import com.google.android.gms.awareness.fence.FenceUpdateRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registers and removes fences. The registered fences are kept in memory (for the process); when
 * the state of a fence changes, the broadcast of its PendingIntent is sent with the fence state
 * filled in (read back with FenceState.extract).
 */
public final class FenceClient {

	/** activity type set by setDetectedActivity; -1 while none is known */
	private static int detectedActivity = -1;

	/**
	 * Registrations live only in this static map, so they end with the process and are shared by
	 * every FenceClient in it; with Google Play services the fences are held by the service,
	 * outside the app's process.
	 */
	private static final Map<String, RegisteredFence> fences = new LinkedHashMap<>();

	private final Context context;

	FenceClient(Context context) {
		this.context = context;
	}

	public Task<Void> updateFences(FenceUpdateRequest request) {
		ArrayList<RegisteredFence> changed = new ArrayList<>();
		synchronized (fences) {
			for (String key : request.removedKeys) {
				fences.remove(key);
			}
			for (FenceUpdateRequest.Addition addition : request.additions) {
				RegisteredFence fence = new RegisteredFence(context, addition.key, addition.fence, addition.pendingIntent);
				fences.put(addition.key, fence);
				if (fence.evaluate()) {
					changed.add(fence);
				}
			}
		}
		for (RegisteredFence fence : changed) {
			fence.deliver();
		}
		// Returns a task that has already completed by the time the caller gets it, after any
		// changed fences were delivered on the calling thread; the Play services task completes
		// later, once the service has handled the request.
		return Tasks.forResult(null);
	}

	/**
	 * Sets the activity the device is doing now (a DetectedActivity type, e.g.
	 * DetectedActivityFence.IN_VEHICLE = 0, 3 = still) and delivers every fence whose state changes.
	 */
	public static void setDetectedActivity(int activityType) {
		ArrayList<RegisteredFence> changed = new ArrayList<>();
		synchronized (fences) {
			detectedActivity = activityType;
			for (RegisteredFence fence : fences.values()) {
				if (fence.evaluate()) {
					changed.add(fence);
				}
			}
		}
		for (RegisteredFence fence : changed) {
			fence.deliver();
		}
	}

	private static final class RegisteredFence {
		final Context context;
		final String key;
		final AwarenessFence fence;
		final PendingIntent pendingIntent;
		int previousState = FenceState.UNKNOWN;
		int currentState = FenceState.UNKNOWN;
		long lastUpdateTime;

		RegisteredFence(Context context, String key, AwarenessFence fence, PendingIntent pendingIntent) {
			this.context = context;
			this.key = key;
			this.fence = fence;
			this.pendingIntent = pendingIntent;
		}

		/** Computes the state for the current activity; true if it changed. */
		boolean evaluate() {
			if (detectedActivity < 0) {
				return false;
			}
			int state = fence.isTrueFor(detectedActivity) ? FenceState.TRUE : FenceState.FALSE;
			if (state == currentState) {
				return false;
			}
			previousState = currentState;
			currentState = state;
			lastUpdateTime = System.currentTimeMillis();
			return true;
		}

		void deliver() {
			Intent fillIn = new Intent();
			fillIn.putExtra(FenceState.EXTRA_KEY, key);
			fillIn.putExtra(FenceState.EXTRA_CURRENT_STATE, currentState);
			fillIn.putExtra(FenceState.EXTRA_PREVIOUS_STATE, previousState);
			fillIn.putExtra(FenceState.EXTRA_LAST_UPDATED_TIME, lastUpdateTime);
			try {
				pendingIntent.send(context, 0, fillIn);
			} catch (PendingIntent.CanceledException e) {
				synchronized (fences) {
					fences.remove(key);
				}
			}
		}
	}
}
