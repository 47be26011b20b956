/*
 * Stand-in for play-services-awareness (com.google.android.gms:play-services-awareness), which is
 * not served by the registry. Only the members the app calls.
 */
package com.google.android.gms.awareness.fence;

/**
 * Fences on the activity the device detects (driving, walking ...).
 */
public final class DetectedActivityFence {

	/** the device is in a vehicle, e.g. a car */
	public static final int IN_VEHICLE = 0;

	private DetectedActivityFence() {
	}

	/**
	 * A fence that is true while the device does one of the given activity types.
	 */
	public static AwarenessFence during(final int... activityTypes) {
		return new AwarenessFence() {
			@Override
			public boolean isTrueFor(int activityType) {
				for (int type : activityTypes) {
					if (type == activityType) {
						return true;
					}
				}
				return false;
			}
		};
	}
}
