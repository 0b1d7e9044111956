/*
 * Drives the dashboard under Robolectric: theme colours and fonts from the group's preferences,
 * the six tiles and the drawer entries each starting their screen, the two-step back press, and
 * the clearing of old saved searches on open. Each test builds a fresh activity through resume, so
 * whatever the dashboard does at creation has already happened when the asserts run.
 */
package com.JalreFen.medical.doctokuser.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.JalreFen.medical.R;
import com.JalreFen.medical.myapplication.utils.AppManager;
import com.JalreFen.medical.myapplication.utils.CurrentSearch;
import com.JalreFen.medical.myapplication.utils.configureURL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

	/**
	 * TILES, LABELS and SCREENS are parallel: index i is the tile, its caption and the screen it
	 * opens, in the order of R.array.nav_drawer_items.
	 */
	private static final int[] TILES = {R.id.planner, R.id.fav, R.id.status, R.id.tips, R.id.book, R.id.profile};
	private static final int[] LABELS = {R.id.txt_planner, R.id.txt_favourite, R.id.txt_status,
			R.id.txt_tipnews, R.id.txt_booknow, R.id.txt_profile};
	private static final Class<?>[] SCREENS = {BookingHistoryActivity.class, FavouriteActivity.class,
			StatusTokenActivity.class, PatientsListActivity.class, BookingHomeActivity.class,
			SettingsActivity.class};

	private static DashboardActivity open() {
		return Robolectric.buildActivity(DashboardActivity.class).setup().get();
	}

	private static int colorOf(DashboardActivity dashboard, int id) {
		// Casts to ColorDrawable, so a view whose background is any other drawable fails here with
		// a ClassCastException.
		return ((ColorDrawable) dashboard.findViewById(id).getBackground()).getColor();
	}

	@Test
	public void opensInTheGroupsColoursWithLabelledTilesAndTheDrawer() {
		// Written and committed before the activity exists, because the dashboard reads the
		// colours while it is created.
		RuntimeEnvironment.getApplication().getSharedPreferences(AppManager.PREFS, 0).edit()
				.putString("colorPrimary", "#112233").putString("colorPrimaryDark", "#445566")
				.putString("acentColor", "#778899").commit();
		DashboardActivity dashboard = open();

		assertEquals(Color.parseColor("#112233"), colorOf(dashboard, R.id.toolbar));
		assertEquals(Color.parseColor("#445566"), dashboard.getWindow().getStatusBarColor());
		for (int line : new int[]{R.id.view1, R.id.view2, R.id.view3, R.id.view4, R.id.view5}) {
			assertEquals(Color.parseColor("#778899"), colorOf(dashboard, line));
		}
		TextView header = dashboard.findViewById(android.R.id.text1);
		// The header is expected to be blank but set in the light font.
		assertEquals("", header.getText().toString());
		assertEquals(configureURL.ExternalLight(dashboard), header.getTypeface());
		// The drawer lists the tiles' labels, in tile order.
		String[] titles = dashboard.getResources().getStringArray(R.array.nav_drawer_items);
		ListView drawer = dashboard.findViewById(R.id.list_slidermenu);
		for (int i = 0; i < 6; i++) {
			TextView label = dashboard.findViewById(LABELS[i]);
			assertEquals(titles[i], label.getText().toString());
			assertEquals(titles[i], drawer.getAdapter().getItem(i));
			assertEquals(configureURL.Externalbold(dashboard), label.getTypeface());
		}
	}

	@Test
	public void eachTileOpensItsScreenAndOnlyTipsKeepsTheDashboard() {
		for (int i = 0; i < 6; i++) {
			// A new dashboard is built for each tile, because every tile but tips finishes the
			// dashboard it was clicked on.
			DashboardActivity dashboard = open();
			dashboard.findViewById(TILES[i]).performClick();
			assertEquals(SCREENS[i].getName(),
					shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
			// The expected finishing state is true for five tiles and false only for tips.
			assertEquals(TILES[i] != R.id.tips, dashboard.isFinishing());
		}
	}

	@Test
	public void eachDrawerItemOpensItsScreen() {
		DashboardActivity dashboard = open();
		ListView drawer = dashboard.findViewById(R.id.list_slidermenu);
		for (int i = 0; i < 6; i++) {
			// getNextStartedActivity removes the intent it returns, so each round sees only the
			// screen that this click started.
			drawer.performItemClick(null, i, i);
			assertEquals(SCREENS[i].getName(),
					shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
		}
	}

	// A second press while armed ends the JVM, so the flag itself is read.
	@Test
	public void firstBackShowsTheHintAndIsForgottenAfterTwoSeconds() throws Exception {
		DashboardActivity dashboard = open();
		Field armed = DashboardActivity.class.getDeclaredField("doubleBackToExitPressedOnce");
		armed.setAccessible(true);
		dashboard.onBackPressed();
		assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(dashboard.isFinishing());
		// The clock moves 1999 ms, then 1 ms more: the flag must still be set just before the
		// two-second mark and cleared exactly at it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
		assertEquals(true, armed.get(dashboard));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(false, armed.get(dashboard));
	}

	@Test
	public void openingDeletesSearchesDatedBeforeTodayAndKeepsTodaysAndUnparseableOnes() {
		Context app = RuntimeEnvironment.getApplication();
		CommentsDataSource dataSource = new CommentsDataSource(app);
		// Opening through the data source first runs onCreate, so the table exists before rows are
		// inserted through the raw handle.
		dataSource.open();
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
		Calendar day = Calendar.getInstance();
		String today = format.format(day.getTime());
		day.add(Calendar.DATE, -1);
		String yesterday = format.format(day.getTime());
		// day has already moved back one day, so lastYear is yesterday's date a year earlier; both
		// fall before today.
		day.add(Calendar.YEAR, -1);
		String lastYear = format.format(day.getTime());
		SQLiteDatabase db = app.openOrCreateDatabase(CommentsDataSource.DATABASE, 0, null);
		// "soon" cannot be read as dd/MM/yyyy, and it must survive the cleanup.
		for (String date : new String[]{yesterday, today, lastYear, "soon"}) {
			ContentValues row = new ContentValues();
			row.put(CommentsDataSource.COLUMN_DATE, date);
			db.insert(CommentsDataSource.TABLE_SEARCHES, null, row);
		}

		open();

		ArrayList<String> left = new ArrayList<String>();
		for (CurrentSearch search : dataSource.getAllTodaysSearch()) {
			left.add(search.getDate());
		}
		// Expects today's row before "soon", the order in which they were inserted, since the
		// query has no sort.
		assertEquals(Arrays.asList(today, "soon"), left);
	}
}
