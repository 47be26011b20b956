/*
 * Lazily builds one instance listing ten languages, each with an id from 0 to 9, a language code
 * and a display name from the app's string resources. getLanguageForId finds an entry by scanning
 * that list. The no-arg constructor needs LordetorApplication to be ready; the list constructor
 * takes a given list as it is.
 */
package de.lordetor.common;

import com.briraria.plus.R;

import de.lordetor.application.LordetorApplication;

import java.util.ArrayList;

public final class LanguageHelper {
    public static LanguageHelper instance;
    /**
     * getLanguages() returns this list itself, so changes made by callers show up in the shared
     * instance.
     */
    public final ArrayList<Language> languages;

    public LanguageHelper() {
        languages = new ArrayList<>();
        // Display names are resolved once, when the instance is built, with the resources in
        // effect at that moment.
        languages.add(new Language(0, "de", LordetorApplication.getInstance().getString(R.string.german)));
        languages.add(new Language(1, "en", LordetorApplication.getInstance().getString(R.string.english)));
        languages.add(new Language(2, "nl", LordetorApplication.getInstance().getString(R.string.dutch)));
        languages.add(new Language(3, "it", LordetorApplication.getInstance().getString(R.string.italian)));
        languages.add(new Language(4, "es", LordetorApplication.getInstance().getString(R.string.spanish)));
        languages.add(new Language(5, "fr", LordetorApplication.getInstance().getString(R.string.french)));
        languages.add(new Language(6, "pl", LordetorApplication.getInstance().getString(R.string.polish)));
        languages.add(new Language(7, "pt", LordetorApplication.getInstance().getString(R.string.portuguese)));
        languages.add(new Language(8, "tr", LordetorApplication.getInstance().getString(R.string.turkish)));
        languages.add(new Language(9, "ru", LordetorApplication.getInstance().getString(R.string.russian)));
    }

    public static synchronized LanguageHelper getInstance() {
        if (instance == null) {
            instance = new LanguageHelper();
        }
        return instance;
    }

    public ArrayList<Language> getLanguages() {
        return languages;
    }

    /**
     * The language with the given id, or null.
     */
    public Language getLanguageForId(int id) {
        // Linear scan returning the first match: id 4 gives "es", and id 10 gives null.
        for (Language language : languages) {
            if (language.id == id) {
                return language;
            }
        }
        return null;
    }

    /**
     * Skips the resource lookups; getInstance() never uses this constructor.
     */
    public LanguageHelper(ArrayList<Language> languages) {
        this.languages = languages;
    }
}
