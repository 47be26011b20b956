/*
 * Keeps three database dates in companion fields shared by every holder, plus two lazily created
 * holders: id 0 for observer screens and id 1 for reading the speaker type from the default shared
 * preferences. A date setter stores the value first and then walks the calling holder's own
 * observer list. Only screens added to that same holder, usually getInstance(), are told. A
 * MainScreen refreshes its camera info whichever date changed, while other observers get the
 * matching update call with the new date.
 */
package de.lordetor.common

import android.content.SharedPreferences
import android.preference.PreferenceManager

import de.lordetor.activity.IDatabaseObserverActivity
import de.lordetor.activity.MainScreen
import de.lordetor.activity.preference.TypeOfSpeaker
import de.lordetor.application.LordetorApplication

import java.util.ArrayList
import java.util.Date

/**
 * Dates of the database downloads and their observers (getInstance), and the type of speaker
 * stored in the preferences (getPreferencesInstance).
 */
class DBInfoHolder(classId: Int) {
    companion object {
        @JvmField
        var lastDownloadOfStaticDB: Date? = null
        @JvmField
        var lastDownloadOfMobileDB: Date? = null
        @JvmField
        var lastProcessingOfStaticDB: Date? = null
        @JvmField
        var instance: DBInfoHolder? = null
        @JvmField
        var preferencesInstance: DBInfoHolder? = null
        /**
         * Created on the first call and cached in instance; unlike getPreferencesInstance, no lock
         * is taken here.
         */
        @JvmStatic
        fun getInstance() = instance ?: DBInfoHolder(0).also { instance = it }

        @JvmStatic
        @Synchronized
        fun getPreferencesInstance() = preferencesInstance
            ?: DBInfoHolder(1).also { preferencesInstance = it }
    }

    /**
     * Screens told about new download dates (instance 0).
     */
    @JvmField
    val observers = ArrayList<IDatabaseObserverActivity>()

    /**
     * Id 1 holds the default shared preferences.
     */
    @JvmField
    val prefs: SharedPreferences? =
        when (classId) {
            1 -> PreferenceManager.getDefaultSharedPreferences(LordetorApplication.getInstance())
            else -> null
        }

    /**
     * Only the id 1 holder has prefs, so on instance 0 the !! throws. With no stored value the
     * INTERNAL_SPEAKER string is used, and valueOf throws if the text names no TypeOfSpeaker
     * constant.
     */
    fun getCurrentTypeOfSpeaker(): TypeOfSpeaker {
        return TypeOfSpeaker.valueOf(
            prefs!!.getString(
                "typeOfSpeaker",
                TypeOfSpeaker.INTERNAL_SPEAKER.string
            )!!
        )
    }

    fun getLastDownloadOfMobileDB(): Date? = lastDownloadOfMobileDB

    fun getLastDownloadOfStaticDB(): Date? = lastDownloadOfStaticDB

    fun getLastProcessingOfStaticDB(): Date? = lastProcessingOfStaticDB

    fun addObserver(observer: IDatabaseObserverActivity) {
        // Duplicates by equals are skipped, so one screen gets one call per date change.
        if (!observers.contains(observer)) {
            observers.add(observer)
        }
    }

    fun removeObserver(observer: IDatabaseObserverActivity) {
        observers.remove(observer)
    }

    /**
     * Stores the date for everyone and then refreshes every registered observer: a main screen
     * updates its camera info, the other screens show the date.
     */
    fun setLastDownloadOfMobileDB(date: Date?) {
        lastDownloadOfMobileDB = date
        val list = observers as ArrayList<*>
        // The loop walks the live list, so observers must not add or remove themselves from inside
        // these callbacks.
        for (iterator in list) {
            val i = iterator as IDatabaseObserverActivity
            if (i is MainScreen) {
                i.setCamSystemInfo()
                i.setCamAroundNumbers()
            } else {
                i.updateLastDownloadDateOfMobileDB(date)
            }
        }
    }

    /**
     * Same pattern as the mobile setter, but non-main observers get
     * updateLastDownloadDateOfStaticDB.
     */
    fun setLastDownloadOfStaticDB(date: Date?) {
        lastDownloadOfStaticDB = date
        val list = observers as ArrayList<*>
        for (iterator in list) {
            val i = iterator as IDatabaseObserverActivity
            if (i is MainScreen) {
                i.setCamSystemInfo()
                i.setCamAroundNumbers()
            } else {
                i.updateLastDownloadDateOfStaticDB(date)
            }
        }
    }

    /**
     * Non-main observers receive updateLastProcessingDateOfStaticDB here, while a MainScreen still
     * only refreshes its camera info and counts.
     */
    fun setLastProcessingOfStaticDB(date: Date?) {
        lastProcessingOfStaticDB = date
        val list = observers as ArrayList<*>
        for (iterator in list) {
            val i = iterator as IDatabaseObserverActivity
            if (i is MainScreen) {
                i.setCamSystemInfo()
                i.setCamAroundNumbers()
            } else {
                i.updateLastProcessingDateOfStaticDB(date)
            }
        }
    }
}
