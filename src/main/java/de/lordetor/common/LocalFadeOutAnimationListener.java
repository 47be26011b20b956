/*
 * Every callback is empty, so attaching this listener changes nothing about the animation. It only
 * satisfies the AnimationListener interface.
 */
package de.lordetor.common;

import android.view.animation.Animation;

/**
 * Listener of the fade-out animation of the info screens; the animation itself does the work.
 */
public class LocalFadeOutAnimationListener implements Animation.AnimationListener {

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
