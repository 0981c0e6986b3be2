package com.dramevel.livetournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	static Process server;

	/** Starts the server stand-in as the README says and points the app's requests at it. */
	@BeforeClass
	public static void startServer() throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		server = new ProcessBuilder(java, "stubs/TournamentServer.java", String.valueOf(port)).inheritIO().start();
		for (long end = System.currentTimeMillis() + 60000; ; Thread.sleep(200)) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				break;
			} catch (java.io.IOException e) {
				if (System.currentTimeMillis() > end || !server.isAlive()) throw e;
			}
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	/** Lets the background query run until the condition holds, running what it posts to the UI. */
	static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); Thread.sleep(50)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void searchListsTheMatchingRowsAndRefreshRepeatsIt() throws Exception {
		Intent sent = FindFormTest.search(FindFormTest.launch(), 1, 4, 1, 1, 1, 3);
		SearchActivity list = Robolectric.buildActivity(SearchActivity.class, sent).setup().get();
		idleUntil(() -> list.getListAdapter() != null);

		ListAdapter rows = list.getListAdapter();
		assertEquals(2, rows.getCount());
		View first = rows.getView(0, null, list.getListView());
		assertEquals("201", text(first, R.id.post_id));
		assertEquals("Underbelt Novice Girls Forms", text(first, R.id.item_division));
		assertEquals("Ring 2", text(first, R.id.item_ring));
		assertEquals("Moved from Ring 5", text(first, R.id.item_ring_update_label));
		assertEquals("9:00 AM", text(first, R.id.item_time));
		assertEquals("In progress", text(first, R.id.item_status));
		View second = rows.getView(1, null, list.getListView());
		assertEquals("202", text(second, R.id.post_id));
		assertEquals("Delayed 30 min", text(second, R.id.item_time_update_label));
		assertEquals("Gear check at 10:00", text(second, R.id.item_note));
		assertEquals("*Scroll down to view more results (if applicable)", text(list.getWindow().getDecorView(), R.id.scrolltest));

		list.findViewById(R.id.buttonRefresh).performClick();
		Intent again = shadowOf(list).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), again.getComponent().getClassName());
		assertEquals(sent.getExtras().toString(), again.getExtras().toString());
		assertTrue(list.isFinishing());
	}

	@Test
	public void noResultsRestartsWithTheNotFoundMessage() throws Exception {
		Intent sent = FindFormTest.search(FindFormTest.launch(), 0, 5, 1, 0, 9);
		SearchActivity list = Robolectric.buildActivity(SearchActivity.class, sent).setup().get();
		idleUntil(() -> list.getListAdapter() != null);
		assertTrue(list.isFinishing());

		Intent restart = shadowOf(list).getNextStartedActivity();
		assertEquals("YES", restart.getStringExtra("NoResultsFound"));
		SearchActivity notFound = Robolectric.buildActivity(SearchActivity.class, restart).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("*No results found", text(notFound.getWindow().getDecorView(), R.id.textNoFound));
		assertNull(notFound.getListAdapter());
	}

	@Test
	public void searchAgainOpensTheFormAndBackClosesTheList() {
		Intent shown = new Intent().putExtra("DATE", "Friday, July 3").putExtra("RANK", "Black Belt A")
				.putExtra("GENDER", "Male").putExtra("AGE", "5-7").putExtra("CATEGORY", "").putExtra("NoResultsFound", "YES");
		SearchActivity list = Robolectric.buildActivity(SearchActivity.class, shown).setup().get();
		RoboMenu menu = new RoboMenu(list);
		list.onCreateOptionsMenu(menu);
		assertEquals("Settings", menu.getItem(0).getTitle().toString());

		list.findViewById(R.id.buttonsearchagain).performClick();
		assertEquals(FindForm.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		assertFalse(list.isFinishing());
		list.findViewById(R.id.buttonback).performClick();
		assertTrue(list.isFinishing());
	}
}
