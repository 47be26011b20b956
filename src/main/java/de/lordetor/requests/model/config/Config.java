/*
 * Gson holder for the config section. All values stay strings, and newsURL has no setter, so only
 * deserialization fills it.
 */
package de.lordetor.requests.model.config;

import com.google.gson.annotations.Expose;

public class Config {

	@Expose
	private String FCD;
	@Expose
	private String intervalFCD;
	@Expose
	private String newsURL;

	public String getFCD() {
		return FCD;
	}

	public void setFCD(String FCD) {
		this.FCD = FCD;
	}

	public String getIntervalFCD() {
		return intervalFCD;
	}

	public void setIntervalFCD(String intervalFCD) {
		this.intervalFCD = intervalFCD;
	}

	public String getNewsURL() {
		return newsURL;
	}

}
