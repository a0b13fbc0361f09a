/*
 * Robolectric shadow of LocalActivityManager that keeps one ActivityController per child id and
 * builds each child on its first start with the manager's parent activity set as its parent.
 * Starting a child pauses the current one and resumes the requested one, so at most one child is
 * resumed. The tab host's pause and resume are passed on to the current child. removeAllActivities
 * tears down every child and forgets them all.
 */
package com.lx100.cmop;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part that Robolectric leaves out: it runs a tab host's child activities, each with
 * the tab host as its parent, as a device's LocalActivityManager does.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {

	@RealObject
	private LocalActivityManager realObject;
	/**
	 * LinkedHashMap keeps start order, so removeAllActivities tears children down in the order
	 * they were first started.
	 */
	private final Map<String, ActivityController<? extends Activity>> controllers = new LinkedHashMap<>();
	private ActivityController<? extends Activity> current;

	@Implementation
	protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
		// The current child is paused first, so two children are never resumed at once.
		dispatchPause(false);
		ActivityController<? extends Activity> controller = controllers.get(id);
		// A second start with an id already seen reuses the existing child and ignores the new
		// intent.
		if (controller == null) {
			controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
			// The parent is read from the real manager's private mParent field and set on the
			// child before create, so the child sees its host as parent from the start.
			Activity parent = ReflectionHelpers.getField(realObject, "mParent");
			Shadows.shadowOf(controller.get()).setParent(parent);
			// Both new and reused children are resumed by the shared line below, not here.
			controller.create().start().postCreate(null);
			controllers.put(id, controller);
		}
		current = controller;
		controller.resume();
		// The child's window is what the real method hands back for the tab content.
		return controller.get().getWindow();
	}

	/** The tab host's pause and resume reach the current tab. */
	@Implementation
	protected void dispatchPause(boolean finishing) {
		// The isResumed guard avoids pausing a child that is already paused.
		if (current != null && current.get().isResumed()) {
			current.pause();
		}
	}

	@Implementation
	protected void dispatchResume() {
		// Resumes only a paused current child, so repeated resume calls do nothing.
		if (current != null && !current.get().isResumed()) {
			current.resume();
		}
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return current == null ? null : current.get();
	}

	@Implementation
	protected Activity getActivity(String id) {
		ActivityController<? extends Activity> controller = controllers.get(id);
		return controller == null ? null : controller.get();
	}

	@Implementation
	protected void removeAllActivities() {
		for (ActivityController<? extends Activity> controller : controllers.values()) {
			// Only resumed children are paused, because stop must follow pause.
			if (controller.get().isResumed()) {
				controller.pause();
			}
			controller.stop().destroy();
		}
		controllers.clear();
		current = null;
	}
}
