/*
 * Immutable holder for one panel size choice: the three fields are set once in the constructor,
 * and the getters return them unchanged.
 */
package de.lordetor.common;

/**
 * A panel size: radio button id, shown name and the code stored in the preferences.
 */
public final class WidgetSize {

	public final int id;
	public final String name;
	public final String code;

	public WidgetSize(int id, String name, String code) {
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
