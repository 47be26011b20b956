/*
 * Gson holder for the infoPopup section of the JSON config. The interval, duration and info text
 * stay strings as received, so callers must convert them themselves.
 */
package de.lordetor.requests.model.config;

import com.google.gson.annotations.Expose;

public class InfoPopup {

	@Expose
	private String intervalinfoPopup;
	@Expose
	private String durationinfoPopup;
	@Expose
	private String info;

	public String getIntervalinfoPopup() {
		return intervalinfoPopup;
	}

	public void setIntervalinfoPopup(String intervalinfoPopup) {
		this.intervalinfoPopup = intervalinfoPopup;
	}

	public String getDurationinfoPopup() {
		return durationinfoPopup;
	}

	public void setDurationinfoPopup(String durationinfoPopup) {
		this.durationinfoPopup = durationinfoPopup;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

}
