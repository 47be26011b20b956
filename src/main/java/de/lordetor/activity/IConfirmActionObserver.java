/*
 * Callback pair for the two answers to the confirm question, each given the clicked view.
 */
package de.lordetor.activity;

import android.view.View;

/**
 * Receives the answer to the confirm question; ConfirmDispatcher hands each click to all of them.
 */
public interface IConfirmActionObserver {

	void confirmPositive(View v);

	void confirmNegative(View v);
}
