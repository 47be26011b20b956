/*
 * A lazily created singleton holding one config reference. The field is volatile, so a config set
 * by the loading thread is seen by readers at once, and setting null clears it.
 */
package de.lordetor.common;

import de.lordetor.requests.model.config.JsonConfig;

/**
 * The remote JSON config (ConfigRequestTask); null until one was loaded.
 */
public final class JsonConfigHolder {

	private static JsonConfigHolder instance;

	private volatile JsonConfig jsonConfig;

	public static synchronized JsonConfigHolder getInstance() {
		if (instance == null) {
			instance = new JsonConfigHolder();
		}
		return instance;
	}

	public JsonConfig getJsonConfig() {
		return jsonConfig;
	}

	public void setJsonConfig(JsonConfig jsonConfig) {
		this.jsonConfig = jsonConfig;
	}
}
