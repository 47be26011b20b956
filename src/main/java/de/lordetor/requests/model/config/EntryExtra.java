/*
 * Gson data holder for a name and url; Gson fills the fields, so no setters exist.
 */
package de.lordetor.requests.model.config;

import com.google.gson.annotations.Expose;

public class EntryExtra {

	@Expose
	private String name;
	@Expose
	private String url;

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

}
