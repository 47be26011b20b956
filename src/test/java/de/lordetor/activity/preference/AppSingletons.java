package de.lordetor.activity.preference;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Each Robolectric test gets a new Application with empty preferences, but the app's singletons
 * live as long as the test JVM: they are dropped so each test builds them from its own
 * Application, as a fresh process of the app would.
 */
final class AppSingletons {

	private static final String[] HOLDERS = {
			"de.lordetor.common.OptionsHolder", "de.lordetor.common.BackgroundInfoHolder",
			"de.lordetor.common.PlaySoundsHolder", "de.lordetor.common.DBInfoHolder",
			"de.lordetor.common.AudioManagerPreparer", "de.lordetor.common.LordetorWarningNotificationSoundPlayer",
			"de.lordetor.common.LanguageHelper", "de.lordetor.activity.preference.SharedPreferenceReader",
			"de.lordetor.activity.preference.OrientationConfigHolder", "de.lordetor.activity.preference.WidgetSizeHolder",
			"de.lordetor.location.DrivingFence" };

	static void reset() {
		try {
			for (String name : HOLDERS) {
				Class<?> holder = Class.forName(name);
				for (Field field : holder.getDeclaredFields()) {
					int modifiers = field.getModifiers();
					if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && field.getType() == holder) {
						field.setAccessible(true);
						field.set(null, null);
					}
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
