/*
 * Follows one InternetReachability observer through internet available, blocked and unblocked, and
 * checks that the app unbinds and rebinds StatsService along with it. The observer only appends to
 * a list, and each step waits with await until the list has grown by one.
 */
package de.lordetor.common;

import static de.lordetor.AppUnderTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.lordetor.AppUnderTest;
import de.lordetor.application.LordetorApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class InternetReachabilityTest {

	/**
	 * The list is synchronized because the observer callbacks may arrive on another thread while
	 * await reads it.
	 */
	private final List<String> told = Collections.synchronizedList(new ArrayList<>());
	private final InternetReachability.IInternetReachabilityObserver observer = new InternetReachability.IInternetReachabilityObserver() {
		public void internetIsAvailable() {
			told.add("available");
		}

		public void internetIsNotAvailable() {
			told.add("not available");
		}
	};

	@After
	public void endApp() {
		// The singleton outlives the test, so the observer is removed before the app ends;
		// otherwise it would hear later tests.
		InternetReachability.getInstance().removeObserver(observer);
		AppUnderTest.end();
	}

	@Test
	public void theCheckTellsTheAppWhenTheInternetComesOrGoesAndABlockCountsAsGone() throws Exception {
		LordetorApplication app = AppUnderTest.start();
		ShadowApplication shadow = Shadows.shadowOf(app);
		InternetReachability.getInstance().addObserver(observer);
		await("the first check", () -> told.size() == 1);
		// The baseline count allows the app to hold the same connection more than once; the block
		// must take away exactly one binding and the unblock restore it.
		int statsBindings = Collections.frequency(shadow.getBoundServiceConnections(), app.statsServiceConnection);

		// what a failed mobile download does: the internet counts as gone, the app unbinds StatsService
		InternetReachability.getInstance().isBlocked = true;
		// Setting the flag makes isInternetAvailable false at once, before any observer has been
		// told.
		assertFalse(LordetorApplication.isInternetAvailable());
		await("the block", () -> told.size() == 2);
		assertEquals(statsBindings - 1, Collections.frequency(shadow.getBoundServiceConnections(), app.statsServiceConnection));

		// The unblock task is run at once on the test thread instead of waiting to be scheduled.
		new InternetReachability.UnBlockTask(InternetReachability.getInstance(), 0).run();
		assertTrue(LordetorApplication.isInternetAvailable());
		await("the end of the block", () -> told.size() == 3);
		// The exact sequence shows one callback per change, with no repeats.
		assertEquals("[available, not available, available]", told.toString());
		assertEquals(statsBindings, Collections.frequency(shadow.getBoundServiceConnections(), app.statsServiceConnection));
	}
}
