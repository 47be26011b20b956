/*
 * Column names of the key/value info table, shared as constants with implementing classes.
 */
package de.lordetor.database;

public interface LordetorInfoTblColumns {
	 public static final String ID = "id";
	 public static final String KEYWORD = "keyword";
	 public static final String VALUE = "value";
}
