/*
 * Checks MainContainer end to end under Robolectric against local HTTP servers. Once per class,
 * two FeedServer child processes start on free ports, one serving full data and one with a faulty
 * drama. Each test points the JVM's HTTP proxy at one of them, builds the activity, and pumps the
 * main looper until the list has its adapter. The tests then check the list rows, the slide menu's
 * scroll positions, the detail view, the play intent, and the broken and unreachable feeds.
 */
package com.lorvodex.bangladrama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** What the app does, each from MainContainer's start, against the feed stand-in in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class MainContainerTest {

	/**
	 * Every started process, so stopFeeds can destroy them all after the class.
	 */
	private static final List<Process> feeds = new ArrayList<>();
	private static int feedPort;
	private static int brokenFeedPort;

	@BeforeClass
	public static void startFeeds() throws Exception {
		feedPort = startFeed("stubs/feed");
		// The test named for a drama lacking a field expects only one drama from this folder.
		brokenFeedPort = startFeed("src/test/feed");
	}

	@AfterClass
	public static void stopFeeds() {
		feeds.forEach(Process::destroy);
	}

	/**
	 * Binding port 0 lets the system pick an unused port; the socket closes before returning, so
	 * nothing listens there until a feed binds it.
	 */
	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	private static int startFeed(String folder) throws Exception {
		int port = freePort();
		// Runs FeedServer.java with the current JVM in single-file source mode. The error stream
		// is merged so that a failing start also ends the readLine wait below.
		Process feed = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/FeedServer.java",
				String.valueOf(port), folder).redirectErrorStream(true).start();
		// Added before the wait so the process is destroyed even if the wait never returns
		// normally.
		feeds.add(feed);
		// The stand-in prints a line once it listens.
		new BufferedReader(new InputStreamReader(feed.getInputStream())).readLine();
		return port;
	}

	private static MainContainer startAgainst(int port) throws Exception {
		// With these properties, http connections go to the local feed while the app's URLs stay
		// unchanged; they are set before the activity starts its fetch.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		// menuOut is static, so it is reset here to keep one test's slide state out of the next.
		MainContainer.menuOut = false;
		MainContainer activity = Robolectric.buildActivity(MainContainer.class).setup().get();
		ListView list = activity.findViewById(R.id.list);
		// Up to 1000 rounds of 10 ms, about ten seconds. Sleeping lets the background fetch run,
		// and idling applies whatever it posted to the main thread.
		for (int i = 0; i < 1000 && list.getAdapter() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull("the feed never arrived", list.getAdapter());
		// Advances the looper clock by a second and runs the tasks now due, so delayed work posted
		// after the adapter arrived is done before the checks.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return activity;
	}

	/** Robolectric draws no frames: step the smooth scroll as frames would. */
	private static void runScrollFrames(View scrollView) {
		// Fifty 20 ms steps, one simulated second, each followed by computeScroll to move the
		// scroller one frame.
		for (int i = 0; i < 50; i++) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			scrollView.computeScroll();
		}
	}

	/**
	 * Throws ClassCastException if the id names a view that isn't a TextView.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void withoutNetworkAnAlertsOkClosesTheApp() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network tells the activity there is no connection at all.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainContainer activity = Robolectric.buildActivity(MainContainer.class).setup().get();

		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No Internet Connection", shadowOf(alert).getTitle().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the dialog's click handling so the activity's finish takes effect before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theFeedsDramasAreListedInOrder() throws Exception {
		MainContainer activity = startAgainst(feedPort);
		ListView list = activity.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());

		// A null convertView forces a fresh inflate, and getView loads the thumbnail
		// synchronously, so the drawable is already set when it returns.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("বৃষ্টির দিন", text(row, R.id.bengaliTitle));
		assertEquals("Rainy Day", text(row, R.id.title));
		assertEquals("50 min", text(row, R.id.duration));
		assertEquals("2026-11-27 21:00", text(row, R.id.dateTime));
		// thumb2.png is 80 pixels wide, the placeholder 64.
		assertEquals(80, ((ImageView) row.findViewById(R.id.thumbMovie)).getDrawable().getIntrinsicWidth());
	}

	@Test
	public void theSlideButtonOpensAndClosesTheMenu() throws Exception {
		MainContainer activity = startAgainst(feedPort);
		LeftContainerMenu scrollView = activity.scrollView;
		int menuWidth = activity.menu.getWidth();
		// For example, a 480-pixel scroll view with an 80-pixel button gives a 400-pixel menu, and
		// the start position of 400 scrolls that menu out of sight.
		assertEquals(scrollView.getWidth() - activity.btnSlide.getWidth(), menuWidth);
		assertEquals(menuWidth, scrollView.getScrollX());

		activity.btnSlide.performClick();
		runScrollFrames(scrollView);
		assertTrue(MainContainer.menuOut);
		// When open, the test expects the view to stop 20 pixels from the left edge rather than at
		// 0.
		assertEquals(20, scrollView.getScrollX());

		activity.btnSlide.performClick();
		runScrollFrames(scrollView);
		assertFalse(MainContainer.menuOut);
		assertEquals(menuWidth, scrollView.getScrollX());
	}

	@Test
	public void aChosenDramaShowsItsDetailAndAnotherReplacesIt() throws Exception {
		MainContainer activity = startAgainst(feedPort);
		ListView list = activity.findViewById(R.id.list);
		ViewGroup mainContent = activity.findViewById(R.id.mainContent);

		// Fires the list's item listener for position 0 without a row view.
		list.performItemClick(null, 0, 0);
		assertEquals("নীল আকাশ", text(activity.scrollView, R.id.mainTitle));
		// The test expects all seven header text views to be hidden once a drama is chosen.
		for (int id : new int[] { R.id.mainBelowTitle, R.id.mainAggTitle, R.id.engFirst, R.id.engSecond,
				R.id.mainBengTitle, R.id.bengFirst, R.id.bengSecond }) {
			assertEquals(View.GONE, activity.findViewById(id).getVisibility());
		}
		View detail = activity.findViewById(R.id.detailLayout);
		assertEquals("Blue Sky", text(detail, R.id.detMovieTitle));
		assertEquals("2026-11-20 21:00", text(detail, R.id.detMovieDtime));
		assertEquals("45 min", text(detail, R.id.detMovieTime));
		assertEquals("Two friends leave their village for the city.", text(detail, R.id.movieDetails));
		// The poster comes off the UI thread: first the placeholder, 64 pixels wide, then poster1.png, 160.
		ImageView poster = detail.findViewById(R.id.largePoster);
		assertEquals(64, poster.getDrawable().getIntrinsicWidth());
		// Up to 500 rounds of 10 ms, stopping as soon as the 160-pixel poster shows.
		for (int i = 0; i < 500 && poster.getDrawable().getIntrinsicWidth() != 160; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(160, poster.getDrawable().getIntrinsicWidth());

		int children = mainContent.getChildCount();
		list.performItemClick(null, 1, 1);
		// An unchanged child count means the second choice replaced the detail layout rather than
		// adding another one.
		assertEquals(children, mainContent.getChildCount());
		assertEquals("Rainy Day", text(activity.findViewById(R.id.detailLayout), R.id.detMovieTitle));
	}

	@Test
	public void playOpensTheDramasVideo() throws Exception {
		MainContainer activity = startAgainst(feedPort);
		ListView list = activity.findViewById(R.id.list);
		list.performItemClick(null, 1, 1);

		activity.findViewById(R.id.playButton).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The exact URL comes from the second drama in the feed data.
		assertEquals("http://drama-feed.example/video/rainy-day.mp4", intent.getDataString());
	}

	@Test
	public void aDramaLackingAFieldEndsTheList() throws Exception {
		MainContainer activity = startAgainst(brokenFeedPort);
		ListView list = activity.findViewById(R.id.list);
		// The list stops at the first drama missing a field, so only the first of the folder's
		// dramas remains.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Blue Sky", text(list.getAdapter().getView(0, null, list), R.id.title));
	}

	@Test
	public void anUnreachableFeedListsNothing() throws Exception {
		// Nothing listens on a fresh free port, so the fetch fails; the test still expects an
		// adapter to be set, with no rows.
		MainContainer activity = startAgainst(freePort());
		assertEquals(0, ((ListView) activity.findViewById(R.id.list)).getAdapter().getCount());
	}
}
