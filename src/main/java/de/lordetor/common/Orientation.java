/*
 * Immutable holder for one orientation choice: the three fields are set once in the constructor,
 * and the getters return them unchanged.
 */
package de.lordetor.common;

/**
 * A screen orientation mode: radio button id, shown name and the code stored in the preferences.
 */
public final class Orientation {

	public final int id;
	public final String name;
	public final String code;

	public Orientation(int id, String name, String code) {
		this.id = id;
		this.name = name;
		this.code = code;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}
}
