/*
 * Gives bound clients one call to start an address lookup; longitude precedes latitude.
 */
package de.lordetor.service;

/**
 * Interface of the binder of the GoogleMapsService.
 */
public interface IGoogleMapsService {

	public void getAddressForLocation(Double longitude, Double latitude, String googleMapsKey);
}
