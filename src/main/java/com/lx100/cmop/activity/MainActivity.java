package com.lx100.cmop.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;

import com.lx100.cmop.application.LX100Application;
import com.lx100.cmop.util.LX100Utils;
import com.lx100.cmop.util.UpdateUtil;

/**
 * Launcher: a tab host whose tabs (home, business, the clerk's own, more) run as child activities.
 */
public class MainActivity extends TabActivity implements OnCheckedChangeListener {

	private static final Class<?>[] TABS = { HomeActivity.class, BusiActivity.class, MyLX100Activity.class, MoreActivity.class };
	private static final int[] TAB_BUTTONS = { R.id.main_tab_home, R.id.main_tab_phone, R.id.main_tab_cart, R.id.main_tab_more };

	private TabHost tabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		LX100Application application = (LX100Application) getApplication();
		application.setMainActivity(this);
		application.setEnterMainActivityTimes(application.getEnterMainActivityTimes() + 1);

		tabHost = getTabHost();
		addTabs(application.getEnterMainActivityTimes() == 1);
		((RadioGroup) findViewById(R.id.main_tab_group)).setOnCheckedChangeListener(this);

		UpdateUtil.checkNewVersion(this);
		LX100Utils.sendMsgToLX100(this);
	}

	private void addTabs(boolean firstEntry) {
		for (int i = 0; i < TABS.length; i++) {
			Intent intent = new Intent(this, TABS[i]);
			if (i == 0 && firstEntry) {
				intent.putExtra("flag", "yes");
			}
			tabHost.addTab(tabHost.newTabSpec(TABS[i].getSimpleName()).setIndicator(TABS[i].getSimpleName()).setContent(intent));
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < TAB_BUTTONS.length; i++) {
			if (TAB_BUTTONS[i] == checkedId) {
				tabHost.setCurrentTab(i);
			}
		}
	}

	/** Rebuilds the tabs, so that each screen reads the business data anew. */
	public void reloadMainActivity() {
		tabHost.post(new Runnable() {
			@Override
			public void run() {
				int current = tabHost.getCurrentTab();
				tabHost.clearAllTabs();
				getLocalActivityManager().removeAllActivities();
				addTabs(false);
				tabHost.setCurrentTab(current);
			}
		});
	}
}
