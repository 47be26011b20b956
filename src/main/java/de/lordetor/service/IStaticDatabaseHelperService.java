/*
 * Gives bound clients a single call that starts the database copy.
 */
package de.lordetor.service;

/**
 * Interface of the binder of the StaticDatabaseHelperService.
 */
public interface IStaticDatabaseHelperService {

	public void copyDatabase();
}
