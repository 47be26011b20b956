/*
 * Callback pair a view implements so the confirm question can be shown on it or hidden from it.
 */
package de.lordetor.activity;

/**
 * Views that show the confirm question for a camera; ShowConfirmViewDispatcher shows and hides it
 * on all of them.
 */
public interface IConfirmableObserverActivity {

	void showConfirmView();

	void hideConfirmView();
}
