/*
 * A single instance, built eagerly in the static initializer, tells each registered
 * IConfirmableObserverActivity to show or hide its confirm view. It then records the mode in
 * ConfirmStateHolder.instance.inConfirmMode.
 */
package de.lordetor.activity;

import de.lordetor.common.ConfirmStateHolder;

import java.util.ArrayList;

public final class ShowConfirmViewDispatcher
{
	/** Members */

	public ArrayList observers;

	/** Singleton instance */

	public static final ShowConfirmViewDispatcher instance;

	static {
		ShowConfirmViewDispatcher viewDispatcher = new ShowConfirmViewDispatcher();
		// Set here before instance is assigned, so observers is never null once the instance is
		// reachable.
		viewDispatcher.observers = new ArrayList();
		instance = viewDispatcher;
	}

	/** Public methods. */

	public final void showConfirmView() {
		int size = observers.size();
		for (int i = 0; i < size; i++) {
			((IConfirmableObserverActivity)observers.get(i)).showConfirmView();
		}
		// The flag is set only after every observer has been notified; an exception from one
		// observer leaves it unchanged.
		ConfirmStateHolder.instance.inConfirmMode = true;
	}

	public final void hideConfirmView() {
		int size = observers.size();
		for (int i = 0; i < size; i++) {
			((IConfirmableObserverActivity)observers.get(i)).hideConfirmView();
		}
		ConfirmStateHolder.instance.inConfirmMode = false;
	}

}
