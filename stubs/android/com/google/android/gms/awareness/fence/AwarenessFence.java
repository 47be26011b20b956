/*
 * Stand-in for play-services-awareness (com.google.android.gms:play-services-awareness), which is
 * not served by the registry. Only the members the app calls.
 */
package com.google.android.gms.awareness.fence;

/**
 * A condition on the context of the device; a fence is true or false.
 */
public abstract class AwarenessFence {

	/** Whether the fence is true while the device does the given activity type. */
	public abstract boolean isTrueFor(int activityType);
}
