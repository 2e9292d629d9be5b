/*
 * Runs the app's cold start as a Robolectric test. It resolves the launcher activity from the
 * package manager and sets it up. It waits for the intent that activity starts and checks that it
 * targets MainActivity. It then launches that screen itself, because a started intent is only
 * recorded and not run. Finally it prints every visible non-empty text in the window and draws the
 * decor view into a PNG under the working directory's target folder.
 */
package com.welnenia.android.qianse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnenia.android.qianse.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app (README: "Start the app"): the stub backend, then the launcher entry as Android
 * launches it, until the home screen is up; prints its texts and writes target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends TestSupport {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The entry class comes from the launch intent, not from a hard-coded name, so the test
		// follows whatever the manifest declares as launcher.
		Class<? extends Activity> entry = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		Activity startup = Robolectric.buildActivity(entry, launcher).setup().get();
		Intent next = nextStarted(startup);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = launch(MainActivity.class, next);
		View root = main.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("Home screen (" + main.getClass().getSimpleName() + ") shows:" + texts);
		// The bitmap matches the decor view's laid-out size, which setup in launch has already
		// given it. The native graphics mode lets draw produce real pixels.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		File target = new File(System.getProperty("user.dir"), "target");
		// mkdirs creates target if it is missing and does nothing if it already exists.
		target.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(target, "home.png"));
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Picture of it: target/home.png");
	}

	/**
	 * Walks the view tree depth first and appends each text on its own indented line, in child
	 * order.
	 */
	private static void collectTexts(View view, StringBuilder texts) {
		// A view that is INVISIBLE or GONE is skipped together with its whole subtree, so hidden
		// screens add no text.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
