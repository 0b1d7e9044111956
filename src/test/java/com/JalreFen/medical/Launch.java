/*
 * Starts whatever activity the manifest names as launcher, under Robolectric, then polls for the
 * version answer and saves PNG renderings of the main window and of any dialog it raised. Native
 * graphics mode makes the drawing produce real pixels.
 */
package com.JalreFen.medical;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.JalreFen.medical.myapplication.parsing.Parser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, not a test: `mvn -q test -Dtest=Launch` opens the manifest's launcher activity under
 * Robolectric, waits for the version server's answer, and writes pictures of what shows to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup() takes the activity through create, start and resume, so its window is attached
		// and visible before it is drawn.
		Activity activity = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
		// Waits at most 50 rounds of 100 ms, which is five seconds. Idling the main looper lets
		// callbacks posted from the network answer run. If no answer arrives, the dashboard is
		// still saved.
		for (int i = 0; i < 50 && Parser.versionNumber == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		save(activity.getWindow().getDecorView(), "target/dashboard.png");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			save(dialog.getWindow().getDecorView(), "target/update-dialog.png");
		}
	}

	private static void save(View view, String path) throws Exception {
		// The view must have a non-zero size, or createBitmap throws. The target directory must
		// already exist, or the FileOutputStream fails.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote " + new File(path).getAbsolutePath());
	}
}
