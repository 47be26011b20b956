/*
 * An immutable value holder. The public fields are also exposed through getters that return them
 * unchanged. There is no equals or hashCode, so instances compare by identity.
 */
package de.lordetor.common;

/**
 * A UI language: radio button id, ISO 639-1 code and the localized name.
 */
public final class Language {

	public final int id;
	public final String isoCode;
	public final String nameToShow;

	public Language(int id, String isoCode, String nameToShow) {
		this.id = id;
		this.isoCode = isoCode;
		this.nameToShow = nameToShow;
	}

	public int getId() {
		return id;
	}

	public String getIsoCode() {
		return isoCode;
	}

	public String getNameToShow() {
		return nameToShow;
	}
}
