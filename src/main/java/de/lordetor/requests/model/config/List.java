/*
 * Gson holder for an entryExtra array. The field starts as an empty list, so JSON without that key
 * yields an empty list.
 */
package de.lordetor.requests.model.config;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class List {

	@Expose
	private java.util.List<EntryExtra> entryExtra = new ArrayList<EntryExtra>();

	public java.util.List<EntryExtra> getEntryExtra() {
		return entryExtra;
	}

	public void setEntryExtra(java.util.List<EntryExtra> entryExtra) {
		this.entryExtra = entryExtra;
	}

}
