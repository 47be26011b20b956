/*
 * Gson holder for the advertPopup section of the JSON config. The interval, duration and url stay
 * strings exactly as received, so any number parsing is left to whoever reads them.
 */
package de.lordetor.requests.model.config;

import com.google.gson.annotations.Expose;

public class AdvertPopup {

	@Expose
	private String intervaladvertPopup;
	@Expose
	private String durationadvertPopup;
	@Expose
	private String url;

	public String getIntervaladvertPopup() {
		return intervaladvertPopup;
	}

	public void setIntervaladvertPopup(String intervaladvertPopup) {
		this.intervaladvertPopup = intervaladvertPopup;
	}

	public String getDurationadvertPopup() {
		return durationadvertPopup;
	}

	public void setDurationadvertPopup(String durationadvertPopup) {
		this.durationadvertPopup = durationadvertPopup;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
