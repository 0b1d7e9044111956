/*
 * Checks the dashboard's version check end to end against a local HTTP process on port 8080. That
 * process answers with a chosen version and upgrade flag and echoes the form fields it was sent.
 * serve restarts the process for each answer, openAndAwait waits for Parser to record it, and the
 * tests then inspect the dialog that the answer did or did not raise.
 */
package com.JalreFen.medical.doctokuser.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.JalreFen.medical.R;
import com.JalreFen.medical.myapplication.parsing.Parser;
import com.JalreFen.medical.myapplication.utils.AppManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/** Runs against the stand-in server, stubs/VersionServer.java, on port 8080. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

	private Process server;
	private BufferedReader serverOut;

	private void serve(String version, String upgrade) throws Exception {
		// Ends any earlier server first, so two processes never contend for port 8080.
		stop();
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/VersionServer.java", "8080", version, upgrade).redirectErrorStream(true).start();
		serverOut = new BufferedReader(new InputStreamReader(server.getInputStream()));
		// readLine blocks until the banner prints, so the port is listening before any dashboard
		// sends its request.
		assertEquals("Version server on port 8080", serverOut.readLine());
	}

	@After
	public void stop() throws InterruptedException {
		if (server != null) {
			server.destroy();
			// waitFor holds the next test until the process is gone and the port is free.
			server.waitFor();
		}
	}

	/** Opens the dashboard and idles the main looper until the answer with that version is read. */
	private static DashboardActivity openAndAwait(String version) throws InterruptedException {
		// Cleared first so that a version left by an earlier test cannot end the wait at once.
		Parser.versionNumber = null;
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		// Runs at most 100 rounds of 50 ms, which is five seconds. It returns without failing if
		// the version never arrives, as in the no-server test.
		for (int i = 0; i < 100 && !version.equals(Parser.versionNumber); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return dashboard;
	}

	@Test
	public void newerVersionShowsAFixedDialogWhoseUpdateOpensTheStore() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences(AppManager.PREFS, 0).edit()
				.putString("group_id", "g7").putString("user_id", "u9").commit();
		serve("2.0", "1");
		DashboardActivity dashboard = openAndAwait("2.0");
		// The server prints this line after reading the form, which shows the dashboard posted the
		// stored group and user ids.
		assertEquals("group_id=g7 user_id=u9", serverOut.readLine());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Both a back press and a touch outside must leave the dialog open.
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
		assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());

		dialog.findViewById(R.id.txtUpdate).performClick();
		Intent store = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("com.JalreFen.medical", store.getData().getQueryParameter("id"));
		assertTrue(dashboard.isFinishing());
	}

	@Test
	public void noClosesTheTaskWhenTheUpgradeIsRequiredAndOnlyTheDialogOtherwise() throws Exception {
		serve("1.1", "1");
		DashboardActivity dashboard = openAndAwait("1.1");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.txtNo).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(dashboard.isFinishing());

		serve("1.1", "0");
		dashboard = openAndAwait("1.1");
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.txtNo).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(dashboard.isFinishing());
	}

	@Test
	public void sameOlderOrUnreadableVersionShowsNoDialog() throws Exception {
		for (String version : new String[]{"1.0", "0.9", "1.x"}) {
			serve(version, "1");
			openAndAwait(version);
			// Proves the answer was parsed before the absent dialog is checked; otherwise a null
			// dialog could only mean that no answer had come yet.
			assertEquals(version, Parser.versionNumber);
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
	}

	@Test
	public void noServerShowsNoDialogAndTheDashboardStaysUsable() throws Exception {
		DashboardActivity dashboard = openAndAwait("no answer");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		dashboard.findViewById(R.id.tips).performClick();
		assertNotNull(shadowOf(dashboard).getNextStartedActivity());
	}

	@Test
	public void parserRefusesAnAnswerThatIsNotTheVersionJson() {
		assertFalse(Parser.getVersion("<html>Not found</html>"));
		// Valid JSON that lacks app_upgrade still fails, because getString throws for the absent
		// key.
		assertFalse(Parser.getVersion("{\"version\":\"2.0\"}"));
	}
}
