/*
 * Built from an existing Lordetor through the superclass constructor and extended with two flags.
 * Both flags start false and are only set by other code once its distance conditions are met.
 */
package de.lordetor.location;

/**
 * The camera that was nearest at the last update, kept by the screens and the panel after it has
 * dropped out of the list: whether it may still be offered for feedback (is the mobile camera
 * still there?) and whether its section control alert may still be shown.
 */
public class LastLordetor extends Lordetor {

	/** Set once the driver came close enough to a mobile camera to judge it. */
	public boolean canBeShownForFeedback = false;

	/** Set once a section control start was reached within the first warning distance. */
	public boolean canBeShowForScAlert = false;

	public LastLordetor(Lordetor lordetor) {
		super(lordetor);
	}
}
