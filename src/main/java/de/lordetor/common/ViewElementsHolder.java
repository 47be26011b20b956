/*
 * Lazily created process-wide singleton of public fields that screens and views read and write
 * directly; only getInstance is synchronized. The drawables and star visibility hold MainScreen's
 * picture state, while the counters and flags carry badge, report and speed-check state between
 * screens. timeredActivity is a shared reference that the self-closing screen is expected to set
 * and clear.
 */
package de.lordetor.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import de.lordetor.activity.TimeredActivity;
import de.lordetor.application.LordetorApplication;

/**
 * Screen state that has to survive the rebuild of MainScreen's views (orientation change) and
 * the badge counters of the menus.
 */
public final class ViewElementsHolder {

	private static ViewElementsHolder instance;

	public Drawable lordetorImageDrawable;
	public Drawable lordetorImageConfirmDrawable;
	public Drawable lordetorStarsDrawable;
	/**
	 * Starts invisible until a screen sets it.
	 */
	public int lordetorStarsVisibility = View.INVISIBLE;

	/** Number of menu entries not seen yet. */
	public int numberOfTotalBadges = 0;

	/** Report started from the panel: MainScreen opens the report and then goes back. */
	public boolean doContributeFromPanel = false;
	public boolean afterContributeFromPanelMoveTaskToBack = false;

	/** Consecutive speed checks that allowed a report. */
	public int speedCountSuccess = 0;

	/** The self-closing screen that is shown now, if any. */
	public TimeredActivity timeredActivity;

	public static synchronized ViewElementsHolder getInstance() {
		if (instance == null) {
			instance = new ViewElementsHolder();
		}
		return instance;
	}

	/**
	 * Always the application context, so holders of it never keep a screen alive.
	 */
	public Context getContext() {
		return LordetorApplication.getInstance();
	}

	public int getNumberOfBadges() {
		return numberOfTotalBadges;
	}

	public void decreaseBadgesByOne() {
		// Floors at 0: extra calls past zero leave the count at 0.
		if (numberOfTotalBadges > 0) {
			numberOfTotalBadges--;
		}
	}

	public int getSpeedCountSuccess() {
		return speedCountSuccess;
	}

	public void incSpeedCountSuccessByOne() {
		speedCountSuccess++;
	}

	public void decSpeedCountSuccessByOne() {
		// Unlike the badge count, no lower bound is kept here, so this can go below zero.
		speedCountSuccess--;
	}

	/**
	 * A user action on a settings view restarts the close timer of the self-closing screen.
	 */
	public void resetTimerOnTimeredActivity() {
		// Reading the field once into a local means a concurrent clear between the check and the
		// call cannot lead to a call on null.
		TimeredActivity activity = timeredActivity;
		if (activity != null) {
			// Called with a null view, because no click view exists here.
			activity.onClickScreen(null);
		}
	}
}
