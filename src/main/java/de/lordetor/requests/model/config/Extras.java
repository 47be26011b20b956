/*
 * Gson holder for one config list; getList gives null when the JSON lacks it.
 */
package de.lordetor.requests.model.config;

import com.google.gson.annotations.Expose;

public class Extras {

	@Expose
	private List list;

	public List getList() {
		return list;
	}

}
