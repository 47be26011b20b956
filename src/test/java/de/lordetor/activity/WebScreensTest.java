/*
 * Opens the screens that MainScreen's menu and extras lead to, plus the news and info popups, and
 * checks their addresses, headlines, badges, dialogs and link handling. click drains and returns
 * started intents, and open checks an intent's target before building that activity. request and
 * error build minimal WebResourceRequest and WebResourceError objects so a WebViewClient can be
 * called directly. Tests that read the extras or popups first wait in awaitConfig until the app's
 * background config load has finished.
 */
package de.lordetor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briraria.plus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import de.lordetor.AppStarter;
import de.lordetor.AppUnderTest;
import de.lordetor.StubServers;
import de.lordetor.common.BadgeView;
import de.lordetor.common.JsonConfigHolder;
import de.lordetor.common.VersionHolder;
import de.lordetor.common.ViewElementsHolder;
import de.lordetor.dialog.LordetorAlertDialog;
import de.lordetor.requests.ConfigRequestTask;

import java.util.Map;

/** The screens MainScreen opens (extras, web pages, map, imprint, disclaimer) and the news popups. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

	/** Clicks the row of MainScreen's menu and returns the intent it starts. */
	static Intent click(Activity activity, View row) {
		// The empty loop body drops every earlier started intent, so the intent returned is from
		// this click. Unlike OlderScreensTest.click, the looper is not idled here, so only starts
		// made during the click itself are seen.
		while (shadowOf(activity).getNextStartedActivity() != null) {
		}
		row.performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// Fails early if the click led to a different screen than the one the caller expects.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static WebResourceRequest request(String url) {
		return new WebResourceRequest() {
			public Uri getUrl() { return Uri.parse(url); }
			// Every request is a main-frame GET with a user gesture and no redirect; it returns
			// null headers.
			public boolean isForMainFrame() { return true; }
			public boolean isRedirect() { return false; }
			public boolean hasGesture() { return true; }
			public String getMethod() { return "GET"; }
			public Map<String, String> getRequestHeaders() { return null; }
		};
	}

	static WebResourceError error(int code) {
		return new WebResourceError() {
			public int getErrorCode() { return code; }
			// Only the code differs between calls; the tests rely on it to reach the different
			// error cases.
			public CharSequence getDescription() { return "failed"; }
		};
	}

	/** The app loads its JSON config (here the copy in res/raw) in the background at the start. */
	static void awaitConfig() throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		// Polls every 20 ms for up to 10 s; the assertion after the loop fails if the config never
		// arrived.
		while (JsonConfigHolder.getInstance().getJsonConfig() == null && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
		}
		assertNotNull(JsonConfigHolder.getInstance().getJsonConfig());
	}

	@Test
	public void extrasListTheConfigsEntriesWithBadgesAndOpenThemInTheWebView() throws Exception {
		// no stand-in server (an earlier test in this JVM may have started it): the config is res/raw's copy
		StubServers.stopAppServer();
		MainScreen main = AppStarter.start().get();
		awaitConfig();
		// AppUnderTest.withText finds the menu row by its label under MainScreen's content view.
		ExtrasScreenActivity extras = open(ExtrasScreenActivity.class,
				click(main, AppUnderTest.withText(main.findViewById(android.R.id.content), main.getString(R.string.mainscreenMenuExtras))));
		// this plus build sells nothing: the buy row is hidden, and this screen has no report row
		assertEquals(View.GONE, extras.findViewById(R.id.buyPlusVersionRL).getVisibility());
		assertEquals(View.GONE, extras.findViewById(R.id.lordetorGutachtenRL).getVisibility());
		LinearLayout entries = extras.findViewById(R.id.extrasEntries);
		// The expected entries are the loaded config's extras list; its first item matches the
		// first row shown.
		java.util.List<de.lordetor.requests.model.config.EntryExtra> expected = JsonConfigHolder.getInstance().getJsonConfig().getExtras().getList().getEntryExtra();
		assertEquals(expected.size(), entries.getChildCount());
		TextView name = entries.getChildAt(0).findViewById(R.id.entry_text);
		assertEquals("Handbuch", name.getText().toString().trim());
		// The badge is the second child of the entry text's parent, present while the entry is
		// unseen in this version.
		BadgeView badge = (BadgeView) ((ViewGroup) name.getParent()).getChildAt(1);
		assertTrue(badge.isShown());
		// The running total of badges before the entry is opened.
		int badges = ViewElementsHolder.getInstance().numberOfTotalBadges;

		WebViewActivity page = open(WebViewActivity.class, click(extras, entries.getChildAt(0)));
		assertEquals("Handbuch", ((TextView) page.findViewById(R.id.webHeadlineTV)).getText().toString());
		// The entry's url has [lang] replaced by the default locale's language, for example en for
		// an English locale.
		assertEquals(expected.get(0).getUrl().replace("[lang]", java.util.Locale.getDefault().getLanguage()), shadowOf(page.webView).getLastLoadedUrl());
		// Extras pages load through ErrorWebViewClient, whose error handling a later test checks.
		assertTrue(shadowOf(page.webView).getWebViewClient() instanceof ErrorWebViewClient);
		// seen once in this version: the badge goes and the count drops
		assertTrue(PreferenceManager.getDefaultSharedPreferences(extras).getBoolean("Handbuch_" + VersionHolder.getAppVersion(), false));
		assertEquals(badges - 1, ViewElementsHolder.getInstance().numberOfTotalBadges);
		// onResume rebuilds the entry rows, so the first row is looked up anew.
		extras.onResume();
		name = ((LinearLayout) extras.findViewById(R.id.extrasEntries)).getChildAt(0).findViewById(R.id.entry_text);
		assertFalse(((ViewGroup) name.getParent()).getChildAt(1) instanceof BadgeView);
	}

	@Test
	public void anExtraWithoutInternetShowsTheOfflineDialog() throws Exception {
		MainScreen main = AppStarter.start().get();
		awaitConfig();
		ExtrasScreenActivity extras = open(ExtrasScreenActivity.class,
				click(main, AppUnderTest.withText(main.findViewById(android.R.id.content), main.getString(R.string.mainscreenMenuExtras))));
		ConnectivityManager cm = (ConnectivityManager) extras.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// With no active network, the entry click starts nothing and shows the offline dialog
		// instead.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertNull(click(extras, ((LinearLayout) extras.findViewById(R.id.extrasEntries)).getChildAt(0)));
		LordetorAlertDialog dialog = (LordetorAlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(extras.getString(R.string.noInternetConnectionDialog), dialog.contentText);
	}

	@Test
	public void buyPlusOpensTheCommercialScreenAndItsStoreLink() {
		ExtrasScreenActivity extras = Robolectric.buildActivity(ExtrasScreenActivity.class).setup().get();
		// Opening the commercial screen stores a shown flag for this version.
		CommercialScreenActivity commercial = open(CommercialScreenActivity.class, click(extras, extras.findViewById(R.id.buyPlusVersionRL)));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(extras).getBoolean("SHOWN_COMMERCIAL_SCREEN_" + VersionHolder.getAppVersion(), false));
		String header = ((TextView) commercial.findViewById(R.id.commercialHeaderTV)).getText().toString();
		assertTrue(header.contains(commercial.getString(R.string.app_name)) && !header.contains("[APPNAME]"));
		// The first buy goes to the store app's market link. checkActivities is still off here, so
		// the intent is recorded even though no app takes it.
		commercial.onClickBuy(null);
		assertEquals("market://details?id=com.briraria.plus&hl=en", shadowOf(commercial).getNextStartedActivity().getDataString());
		// no store app: the web page of the store
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// checkActivities(true) just above makes startActivity fail for an intent nothing
		// resolves. The market link therefore fails and this web address is expected instead.
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:8080/market/com.briraria.plus?hl=en"));
		android.content.ComponentName browser = new android.content.ComponentName("org.example.browser", "org.example.browser.Browser");
		android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("http");
		// A fake browser that handles http view intents lets the fallback intent resolve.
		shadowOf(commercial.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(commercial.getPackageManager()).addIntentFilterForActivity(browser, filter);
		commercial.onClickBuy(null);
		assertEquals(web.getDataString(), shadowOf(commercial).getNextStartedActivity().getDataString());
	}

	@Test
	public void menuPagesOpenInTheWebViewWithTheirAddressAndHeadline() throws Exception {
		MainScreen main = AppStarter.start().get();
		awaitConfig();
		Intent manual = click(main, main.findViewById(R.id.manualMenuRL));
		assertEquals("http://127.0.0.1:8080/instruction-app-android/", manual.getStringExtra("Website"));
		Intent support = click(main, (View) main.findViewById(R.id.supportArrowIV).getParent());
		assertEquals("http://127.0.0.1:8080/plus-menu-support/", support.getStringExtra("Website"));
		// the news address comes from the JSON config
		JsonConfigHolder.getInstance().setJsonConfig(ConfigRequestTask.buildConfig("{\"config\":{\"newsURL\":\"https://www.speedcam.example/news\"}}"));
		// buildConfig turned the JSON text above into the config; the news row takes newsURL from
		// it when clicked.
		WebViewActivity news = open(WebViewActivity.class, click(main, main.findViewById(R.id.newsMenuRL)));
		assertEquals(main.getString(R.string.news), ((TextView) news.findViewById(R.id.webHeadlineTV)).getText().toString());
		assertEquals("https://www.speedcam.example/news", shadowOf(news.webView).getLastLoadedUrl());
		// The web view sits in webViewPlaceholder as its first child.
		assertEquals(news.webView, ((FrameLayout) news.findViewById(R.id.webViewPlaceholder)).getChildAt(0));
	}

	@Test
	public void theWebViewKeepsOnlyListedHttpsHostsAndReportsLoadErrors() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
				.putExtra("Website", "https://www.speedcam.example/").putExtra("extraHeadline", "News");
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebViewClient client = shadowOf(page.webView).getWebViewClient();
		// false keeps this https page of a listed host in the web view, so no activity is started.
		assertFalse(client.shouldOverrideUrlLoading(page.webView, request("https://partner.example/a")));
		assertNull(shadowOf(page).getNextStartedActivity());
		// http, or a host not on the list, goes to the browser
		assertTrue(client.shouldOverrideUrlLoading(page.webView, request("http://partner.example/a")));
		assertEquals("http://partner.example/a", shadowOf(page).getNextStartedActivity().getDataString());
		assertTrue(client.shouldOverrideUrlLoading(page.webView, request("https://other.example/")));
		assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());

		// an unknown host leaves the web view's own error page; a failed connection shows the dialog
		client.onReceivedError(page.webView, request("https://www.speedcam.example/"), error(WebViewClient.ERROR_HOST_LOOKUP));
		assertNull(ShadowDialog.getLatestDialog());
		client.onReceivedError(page.webView, request("https://www.speedcam.example/"), error(WebViewClient.ERROR_CONNECT));
		LordetorAlertDialog dialog = (LordetorAlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(page.getString(R.string.cannotLoadTheWebPage), dialog.contentText);
		// The progress bar is hidden once the load has failed.
		assertEquals(View.INVISIBLE, page.progressBar.getVisibility());
		dialog.mPositive.performClick();
		assertFalse(dialog.isShowing());
		// Confirming closes the dialog but keeps this page open, unlike the store case below.
		assertFalse(page.isFinishing());
	}

	@Test
	public void aStoreLinkGoesToItsAppOrEndsInTheErrorDialog() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
				.putExtra("Website", "market://details?id=com.briraria.plus").putExtra("extraHeadline", "Pro");
		// With checkActivities on, the market link resolves to no activity, which is the path this
		// test takes.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		// No web view is created for a store link.
		assertNull(page.webView);
		LordetorAlertDialog dialog = (LordetorAlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(page.getString(R.string.cannotLoadTheWebPage), dialog.contentText);
		dialog.mPositive.performClick();
		// Here the positive button also finishes the page, since nothing was loaded.
		assertTrue(page.isFinishing());
	}

	@Test
	public void theMapShowsTheSharedMapWebViewAndItsErrors() throws Exception {
		MainScreen main = AppStarter.start().get();
		WebViewMapHolderActivity map = open(WebViewMapHolderActivity.class, click(main, (View) main.findViewById(R.id.mapArrowIV).getParent()));
		assertEquals(main.getString(R.string.map), ((TextView) map.findViewById(R.id.webHeadlineTV)).getText().toString());
		// The page's own progress bar is gone. The map web view comes from the WebViewMapHolder
		// singleton and is placed into webViewPlaceholder.
		assertEquals(View.GONE, map.findViewById(R.id.loadProgressBar).getVisibility());
		WebView web = (WebView) ((FrameLayout) map.findViewById(R.id.webViewPlaceholder)).getChildAt(0);
		assertEquals(WebViewMapHolder.getInstance().webView, web);
		assertEquals("http://127.0.0.1:8080/map", shadowOf(web).getLastLoadedUrl());
		WebViewClient client = shadowOf(web).getWebViewClient();
		// The map client keeps its own host list: the map host stays in the view, while the host
		// the page screen loads from goes out to the browser.
		assertFalse(client.shouldOverrideUrlLoading(web, request("https://mm.radarwarn.example/x")));
		assertTrue(client.shouldOverrideUrlLoading(web, request("https://www.speedcam.example/")));
		// A failed connection to the map address shows the same cannot-load dialog as a web page.
		client.onReceivedError(web, request("http://127.0.0.1:8080/map"), error(WebViewClient.ERROR_CONNECT));
		LordetorAlertDialog dialog = (LordetorAlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(map.getString(R.string.cannotLoadTheWebPage), dialog.contentText);
	}

	@Test
	public void theNewsPopupShowsTheNewsPageOncePerIntervalAndTheInfoPopupItsText() throws Exception {
		Intent next = AppStarter.startSplash();
		awaitConfig();
		// The config is replaced before MainScreen is built, so its first showNews uses these
		// values.
		JsonConfigHolder.getInstance().setJsonConfig(ConfigRequestTask.buildConfig("{\"infoPopup\":{\"intervalinfoPopup\":\"2\",\"durationinfoPopup\":\"30\"},"
				+ "\"config\":{\"newsURL\":\"https://www.speedcam.example/news\"}}"));
		MainScreen main = Robolectric.buildActivity(MainScreen.class, next).setup().get();
		LordetorAlertDialog news = (LordetorAlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(news.isShowing());
		assertEquals(main.getString(R.string.newsroom), news.title);
		// The popup's custom view holds the web view as its second child.
		WebView web = (WebView) ((ViewGroup) news.customView).getChildAt(1);
		assertEquals("https://www.speedcam.example/news", shadowOf(web).getLastLoadedUrl());
		// The news popup's web view uses ProgressWebViewClient, while the info popup's uses
		// ErrorWebViewClient.
		assertTrue(shadowOf(web).getWebViewClient() instanceof ProgressWebViewClient);
		news.mPositive.performClick();
		assertFalse(news.isShowing());
		// interval 2: once only
		main.showNews();
		// The latest dialog is still the closed news popup, so no new popup was shown.
		assertEquals(news, ShadowDialog.getLatestDialog());

		JsonConfigHolder.getInstance().setJsonConfig(ConfigRequestTask.buildConfig("{\"infoPopup\":{\"intervalinfoPopup\":\"1\",\"durationinfoPopup\":\"1\","
				+ "\"info\":\"<b>Hallo</b>\"},\"config\":{}}"));
		// With interval 1 and an info text, showNews now shows the info popup, which loads the
		// HTML as data instead of from a URL.
		main.showNews();
		LordetorAlertDialog info = (LordetorAlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(info.isShowing());
		assertEquals("<b>Hallo</b>", shadowOf((WebView) info.customView).getLastLoadData().data);
		assertTrue(shadowOf((WebView) info.customView).getWebViewClient() instanceof ErrorWebViewClient);
		// it closes itself after its duration (one second here)
		long deadline = System.currentTimeMillis() + 5000;
		// Waits in real time and idles the looper so the close posted by the timer runs; the wait
		// is capped at 5 s.
		while (info.isShowing() && System.currentTimeMillis() < deadline) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertFalse(info.isShowing());
	}

	@Test
	public void theImprintOpensFromTheMenuAndClosesOnItsTimer() throws Exception {
		MainScreen main = AppStarter.start().get();
		ActivityController<ImprintScreen> controller = Robolectric.buildActivity(ImprintScreen.class,
				click(main, AppUnderTest.withText(main.findViewById(android.R.id.content), main.getString(R.string.mainscreenMenuImprint))));
		ImprintScreen imprint = controller.setup().get();
		assertTrue(((TextView) imprint.findViewById(R.id.imprinteMailValueTV)).getMovementMethod() instanceof android.text.method.LinkMovementMethod);
		assertNotNull(imprint.timerClose);
		// in the background it stays; back in front the countdown starts again
		controller.pause();
		// Pausing cancels and clears the close timer; the full stop, restart and resume cycle sets
		// a new one.
		assertNull(imprint.timerClose);
		controller.stop().restart().start().resume();
		assertNotNull(imprint.timerClose);
		// Runs the close timer's task at once instead of waiting for it. After the looper idles,
		// the imprint is finishing with RESULT_CANCELED.
		new de.lordetor.util.SpeedCheckTask(2, imprint).run();
		ShadowLooper.idleMainLooper();
		assertTrue(imprint.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(imprint).getResultCode());
	}

	@Test
	public void theDisclaimerIsStoredWhenAcceptedAndNeverAskedInThisBuild() throws Exception {
		Intent next = AppStarter.startSplash();
		// disclaimerShown is reset after the splash start, so MainScreen sees a disclaimer that
		// was never accepted.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("disclaimerShown", false).commit();
		MainScreen main = Robolectric.buildActivity(MainScreen.class, next).setup().get();
		Intent started;
		// Checks every intent MainScreen started; none may be the disclaimer screen.
		while ((started = shadowOf(main).getNextStartedActivity()) != null) {
			assertFalse(started.getComponent() != null && DisclaimerScreenActivity.class.getName().equals(started.getComponent().getClassName()));
		}
		DisclaimerScreenActivity disclaimer = Robolectric.buildActivity(DisclaimerScreenActivity.class,
				new Intent(main.getApplicationContext(), DisclaimerScreenActivity.class)).setup().get();
		assertNotNull(disclaimer.findViewById(R.id.disclaimerScreenLayout));
		disclaimer.onClickConfirmDisclaimer(null);
		assertEquals(Activity.RESULT_OK, shadowOf(disclaimer).getResultCode());
		assertTrue(disclaimer.isFinishing());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(disclaimer).getBoolean("disclaimerShown", false));
	}
}
