/*
 * Hosts four screens as child activities inside one frame and swaps them when the radio group's
 * checked button changes. The button at index i in TAB_BUTTONS opens the class at index i in TABS.
 * It registers itself on the application object and counts entries there, so that the home tab
 * gets the "flag" extra only on the very first entry. reloadMainActivity removes all children and
 * rebuilds the current tab.
 */
package com.lx100.cmop.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.lx100.cmop.application.LX100Application;
import com.lx100.cmop.util.LX100Utils;
import com.lx100.cmop.util.UpdateUtil;

/**
 * Launcher: a tab host whose tabs (home, business, the clerk's own, more) run as child activities.
 */
public class MainActivity extends ActivityGroup implements OnCheckedChangeListener {

	/**
	 * TABS and TAB_BUTTONS are parallel arrays and must keep the same order and length.
	 */
	private static final Class<?>[] TABS = { HomeActivity.class, BusiActivity.class, MyLX100Activity.class, MoreActivity.class };
	private static final int[] TAB_BUTTONS = { R.id.main_tab_home, R.id.main_tab_phone, R.id.main_tab_cart, R.id.main_tab_more };

	private FrameLayout tabContent;
	private int currentTab;
	private boolean firstEntry;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		LX100Application application = (LX100Application) getApplication();
		application.setMainActivity(this);
		application.setEnterMainActivityTimes(application.getEnterMainActivityTimes() + 1);
		firstEntry = application.getEnterMainActivityTimes() == 1;

		tabContent = (FrameLayout) findViewById(android.R.id.tabcontent);
		((RadioGroup) findViewById(R.id.main_tab_group)).setOnCheckedChangeListener(this);
		showTab(0);

		UpdateUtil.checkNewVersion(this);
		LX100Utils.sendMsgToLX100(this);
	}

	private void showTab(int index) {
		currentTab = index;
		Intent intent = new Intent(this, TABS[index]);
		if (index == 0 && firstEntry) {
			intent.putExtra("flag", "yes");
		}
		tabContent.removeAllViews();
		// Each tab runs in the local activity manager under its simple class name as the id. The
		// decor view of that tab's window becomes the frame's only child.
		tabContent.addView(getLocalActivityManager().startActivity(TABS[index].getSimpleName(), intent).getDecorView());
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < TAB_BUTTONS.length; i++) {
			if (TAB_BUTTONS[i] == checkedId) {
				showTab(i);
			}
		}
	}

	/** Rebuilds the tabs, so that each screen reads the business data anew. */
	public void reloadMainActivity() {
		// The rebuild is posted to the frame's message queue, so the children are removed on a
		// later pass of the main loop rather than inside the caller's own code.
		tabContent.post(new Runnable() {
			@Override
			public void run() {
				getLocalActivityManager().removeAllActivities();
				// Clearing firstEntry means the rebuilt home tab never receives the "flag" extra.
				firstEntry = false;
				showTab(currentTab);
			}
		});
	}
}
