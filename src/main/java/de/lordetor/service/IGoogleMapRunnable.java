/*
 * Decouples the address lookup from whoever consumes its result.
 */
package de.lordetor.service;

/**
 * Callback of the GoogleMapsService; it receives the address found, split at the commas.
 */
public interface IGoogleMapRunnable {

	public void setAddressArray(String[] addressArray);
}
