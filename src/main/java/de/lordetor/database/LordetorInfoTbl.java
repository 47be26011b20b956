/*
 * Holds the name of the info table and a query that reads the value stored under one fixed
 * keyword.
 */
package de.lordetor.database;

public class LordetorInfoTbl implements LordetorInfoTblColumns {
	 public static final String TABLE_NAME = "info";
	 public static final String STMT_GET_STATIC_LORDETOR_COUNT = "SELECT "+VALUE+" FROM "+TABLE_NAME
	 +" where "+LordetorInfoTblColumns.KEYWORD+"='totalOfFixedCams'";
}
