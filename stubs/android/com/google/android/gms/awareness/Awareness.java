/*
 * Stand-in for play-services-awareness (com.google.android.gms:play-services-awareness), which is
 * not served by the registry. Only the members the app calls.
 */
package com.google.android.gms.awareness;

import android.content.Context;

/**
 * Entry point of the Awareness API.
 */
public final class Awareness {

	private Awareness() {
	}

	public static FenceClient getFenceClient(Context context) {
		return new FenceClient(context.getApplicationContext());
	}
}
