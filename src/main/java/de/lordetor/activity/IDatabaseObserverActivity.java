/*
 * Optional callbacks for database dates. The empty default methods let an implementer override
 * only the dates it shows, for example just the mobile download date.
 */
package de.lordetor.activity;

import java.util.Date;

/**
 * Screens that DBInfoHolder tells about new database dates. The main screen refreshes its camera
 * info instead (DBInfoHolder calls it directly), so the callbacks do nothing unless a screen
 * overrides them.
 */
public interface IDatabaseObserverActivity {

	default void updateLastDownloadDateOfStaticDB(Date lastDownloadOfStaticDB) {
	}

	default void updateLastDownloadDateOfMobileDB(Date lastDownloadOfMobileDB) {
	}

	default void updateLastProcessingDateOfStaticDB(Date lastProcessingOfStaticDB) {
	}
}
