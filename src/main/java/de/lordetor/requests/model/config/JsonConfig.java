/*
 * Root object that buildConfig fills from the JSON text. Each field name must match its JSON key
 * exactly, because the plain Gson instance maps by name and ignores @Expose. Keys missing from the
 * JSON leave their fields null, so nested sections such as infoPopup or config may be null and
 * should be checked before use.
 */
package de.lordetor.requests.model.config;

import com.google.gson.annotations.Expose;

public class JsonConfig {

	@Expose
	private String status;
	@Expose
	private String latestVersion;
	@Expose
	private InfoPopup infoPopup;
	@Expose
	private AdvertPopup advertPopup;
	@Expose
	private Config config;
	@Expose
	private Extras extras;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getLatestVersion() {
		return latestVersion;
	}

	public void setLatestVersion(String latestVersion) {
		this.latestVersion = latestVersion;
	}

	public InfoPopup getInfoPopup() {
		return infoPopup;
	}

	public void setInfoPopup(InfoPopup infoPopup) {
		this.infoPopup = infoPopup;
	}

	public AdvertPopup getAdvertPopup() {
		return advertPopup;
	}

	public void setAdvertPopup(AdvertPopup advertPopup) {
		this.advertPopup = advertPopup;
	}

	public Config getConfig() {
		return config;
	}

	public void setConfig(Config config) {
		this.config = config;
	}

	public Extras getExtras() {
		return extras;
	}

	public void setExtras(Extras extras) {
		this.extras = extras;
	}

}
