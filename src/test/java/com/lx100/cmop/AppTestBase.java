package com.lx100.cmop;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.lx100.cmop.stub.StubServer;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.Config;

/** Starts the stand-in server and plays the device's part: this app's task on top. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowLocalActivityManager.class)
public abstract class AppTestBase {

	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Static and started only once, so later test classes in the same sandbox reuse the same
		// server.
		if (server == null) {
			server = StubServer.start();
		}
	}

	@Before
	public void putAppOnTop() {
		// Each Robolectric sandbox has its own server: the one of this test's sandbox answers.
		server.proxyHere();
		setTopPackage(context().getPackageName());
	}

	/** The app's worker threads post to the main looper when done: that lands in this test, not the next. */
	@After
	public void finishWorkers() throws Exception {
		// Waits at most 100 × 50 ms = 5 s for app threads outside a message loop to end; a thread
		// still running after that is left running.
		for (int i = 0; i < 100 && threadRunning("com.lx100.cmop", false); i++) {
			Thread.sleep(50);
		}
		// Delivers what the workers posted, so their callbacks run in this test and not at the
		// start of the next.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Whether a thread other than this one runs code whose class name starts so, inside a message loop or not. */
	protected static boolean threadRunning(String classPrefix, boolean inLoop) {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			boolean app = false;
			boolean looping = false;
			for (StackTraceElement frame : thread.getValue()) {
				app |= frame.getClassName().startsWith(classPrefix);
				looping |= frame.getClassName().equals(Looper.class.getName());
			}
			// The calling thread is skipped: it runs app code too and would otherwise always count
			// itself.
			if (app && looping == inLoop && thread.getKey() != Thread.currentThread()) {
				return true;
			}
		}
		return false;
	}

	/** The device loses its network. */
	protected static void offline() {
		shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	protected static void setTopPackage(String packageName) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, packageName + ".Main");
		ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));
	}

	/** Runs the main looper until the condition holds, while the app's worker threads run. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// 200 tries with a 50 ms sleep give about 10 s before the timeout.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}
}
