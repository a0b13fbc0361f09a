/*
 * Starts the app from the launcher activity that the package manager reports for its package, not
 * from a named class. It waits until an alert dialog is showing and prints the dialog and every
 * visible text. It then renders the screen off-screen and draws the dialog centred on top of it.
 */
package com.lx100.cmop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: launches the app from its manifest's launcher entry, lets the version check run,
 * prints the screen's texts and saves the screen as target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent launcher = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		// asSubclass throws ClassCastException if the launcher entry names a class that is not an
		// Activity, so the test fails before building anything.
		Class<? extends Activity> launcherClass = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		Activity main = Robolectric.buildActivity(launcherClass, launcher).setup().get();
		// ProgressDialog is a subclass of AlertDialog, so the condition excludes a loading spinner
		// and holds only for a real alert that is showing.
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && !(d instanceof ProgressDialog);
		});
		View screen = main.getWindow().getDecorView();
		printTexts(screen);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("[dialog] " + shadowOf(dialog).getTitle() + "\n" + shadowOf(dialog).getMessage());

		int width = main.getResources().getDisplayMetrics().widthPixels;
		int height = main.getResources().getDisplayMetrics().heightPixels;
		// Measuring and laying out at exactly the display size gives the decor view the same
		// bounds as the bitmap created below, so drawing fills the whole image.
		screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		View box = dialog.getWindow().getDecorView();
		// 0x80000000 is black with alpha 0x80, about half opaque, dimming the screen under the
		// dialog. The dialog's window is a separate view tree, so it is drawn onto the same canvas
		// afterwards.
		canvas.drawColor(0x80000000);
		// Centres the dialog with integer division: a 360-pixel-wide screen and a 300-pixel-wide
		// box give an offset of 30. The box keeps the size its own window laid it out at.
		canvas.translate((width - box.getWidth()) / 2, (height - box.getHeight()) / 2);
		box.draw(canvas);
		// The path is relative to the working directory, and FileOutputStream throws if target
		// does not exist. Try-with-resources closes the file even when compress fails.
		try (OutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("[screen] target/start.png");
	}

	/**
	 * Walks the view tree depth first and prints each TextView that is shown and has text, in tree
	 * order. Buttons and EditTexts are TextViews, so their labels and contents are printed too.
	 */
	private static void printTexts(View view) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
