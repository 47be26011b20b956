/*
 * Stand-in for play-services-awareness (com.google.android.gms:play-services-awareness), which is
 * not served by the registry. Only the members the app calls.
 */
package com.google.android.gms.awareness.fence;

import android.app.PendingIntent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fences to register and fence keys to remove, for FenceClient.updateFences.
 */
public final class FenceUpdateRequest {

	/** A fence to register under its key. */
	public static final class Addition {
		public final String key;
		public final AwarenessFence fence;
		public final PendingIntent pendingIntent;

		Addition(String key, AwarenessFence fence, PendingIntent pendingIntent) {
			this.key = key;
			this.fence = fence;
			this.pendingIntent = pendingIntent;
		}
	}

	/**
	 * These lists are public here so that the stub FenceClient can read the request; the real
	 * FenceUpdateRequest exposes no such fields.
	 */
	public final List<Addition> additions;
	public final List<String> removedKeys;

	private FenceUpdateRequest(List<Addition> additions, List<String> removedKeys) {
		this.additions = Collections.unmodifiableList(additions);
		this.removedKeys = Collections.unmodifiableList(removedKeys);
	}

	public static final class Builder {
		private final ArrayList<Addition> additions = new ArrayList<>();
		private final ArrayList<String> removedKeys = new ArrayList<>();

		public Builder addFence(String fenceKey, AwarenessFence fence, PendingIntent pendingIntent) {
			additions.add(new Addition(fenceKey, fence, pendingIntent));
			return this;
		}

		public Builder removeFence(String fenceKey) {
			removedKeys.add(fenceKey);
			return this;
		}

		public FenceUpdateRequest build() {
			return new FenceUpdateRequest(additions, removedKeys);
		}
	}
}
