package com.welnenia.android.qianse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welnenia.android.qianse.utility.PreferencesUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Base of the screen tests: the stub backend runs on its seed data, nobody is logged in, helpers to wait for the app. */
@RunWith(TestSupport.Runner.class)
public abstract class TestSupport {

	/** Keeps the stub backend out of Robolectric's sandboxes, so one server serves every test class. */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquirePackage("stubserver").build();
		}
	}

	protected StubServer server;

	@Before
	public void startBackend() throws Exception {
		server = StubServer.start();
		server.store.reseed();
		prefs().removeLogin();
	}

	protected static PreferencesUtils prefs() {
		return PreferencesUtils.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Logs in a seed member as LoginActivity leaves it. */
	protected static void logIn(String memberId, String userName, String phone) {
		prefs().saveLogin(memberId, userName, phone);
	}

	/**
	 * Runs the main looper (and lets background tasks finish) until the condition holds, 10 s at most;
	 * the main looper's clock moves on as real time does, so delayed posts come due.
	 */
	protected static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Starts, resumes and shows an activity with this intent, once no screen's loading dialog shows:
	 * as for a user, whom that dialog keeps from opening another screen while a load runs.
	 */
	protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
		waitFor(() -> ShadowDialog.getShownDialogs().stream()
				.noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()));
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static <T extends Activity> T launch(Class<T> type) {
		return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** The next activity that this one started, waiting for it. */
	protected static Intent nextStarted(final Activity from) {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	protected static void waitForToast(final String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** How many loading layers (a grey layer around a spinner) the window manager holds. */
	protected static int loadingLayers(Activity activity) {
		ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
		int layers = 0;
		for (View view : windows.getViews()) {
			if (view instanceof LinearLayout && ((LinearLayout) view).getChildAt(0) instanceof ProgressBar) {
				layers++;
			}
		}
		return layers;
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
