/*
 * Builds a settings-style screen from a preference XML resource plus a custom layout, then looks
 * up seven preferences by key and gives each a click action. Six of them start another activity
 * through an explicit Intent. The contact entry instead opens an SMS dialog through LX100Utils
 * with a share text. AHUtil.initSDK is called once in onCreate, and AHUtil.checkRisk is called on
 * every pause before the superclass pause.
 */
package com.lx100.cmop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.widget.TextView;

import com.misarel.ahsdk.AHUtil;
import com.lx100.cmop.util.LX100Utils;

public class MoreActivity extends PreferenceActivity {

	private TextView titleView;
	/**
	 * Holds the activity itself so the anonymous listeners can pass it as a Context; it is set at
	 * field initialisation, so it already has a value when onCreate runs.
	 */
	private Context ctx = this;
	private Preference lx100Pref;
	private Preference suggestPref;
	private Preference contactUsPref;
	private Preference updatePref;
	private Preference helpPref;
	private Preference forgetPwdPref;
	private Preference modifyPwdPref;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Preferences must be inflated before the findPreference calls below. Each key looked up
		// must exist in settings_pref, or findPreference returns null and the following
		// setOnPreferenceClickListener call throws.
		addPreferencesFromResource(R.xml.settings_pref);
		// The custom layout replaces the default content view. PreferenceActivity needs a ListView
		// with the id android.R.id.list in it to show the preferences, and the title code below
		// needs top_textview.
		setContentView(R.layout.more);
		AHUtil.initSDK(ctx);
		
		titleView = (TextView) findViewById(R.id.top_textview);
		titleView.setText(R.string.label_more);

		lx100Pref = findPreference("settings_lx100");
		lx100Pref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent lx100Intent = new Intent();
				lx100Intent.setClass(MoreActivity.this,
						AboutLX100Activity.class);
				startActivity(lx100Intent);
				// Returning false reports the click as not handled, so any default action the
				// preference carries may still run after this one. All seven listeners return
				// false.
				return false;
			}
		});

		suggestPref = findPreference("settings_suggest");
		suggestPref
				.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						Intent suggestIntent = new Intent();
						suggestIntent.setClass(MoreActivity.this.ctx,
								UserSuggestActivity.class);
						startActivity(suggestIntent);
						return false;
					}
				});

		contactUsPref = findPreference("settings_contact_us");
		contactUsPref
				.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						// Unlike the other entries, this one does not leave the screen: it opens
						// an SMS dialog prefilled with the body_share string.
						LX100Utils.openSendSMSDialog(MoreActivity.this.ctx,
								getString(R.string.body_share));
						return false;
					}
				});

		updatePref = findPreference("settings_update");
		updatePref
				.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						Intent updateIntent = new Intent();
						updateIntent.setClass(MoreActivity.this,
								UpdateActivity.class);
						startActivity(updateIntent);
						return false;
					}
				});

		helpPref = findPreference("settings_help");
		helpPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent helpIntent = new Intent();
				helpIntent.setClass(MoreActivity.this, ManualActivity.class);
				startActivity(helpIntent);
				return false;
			}
		});

		forgetPwdPref = findPreference("settings_forget_password");
		forgetPwdPref
				.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						Intent forgetPwdIntent = new Intent();
						forgetPwdIntent.setClass(MoreActivity.this.ctx,
								UserForgetPwdActivity.class);
						startActivity(forgetPwdIntent);
						return false;
					}
				});

		modifyPwdPref = findPreference("settings_modify_password");
		modifyPwdPref
				.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						Intent modifyPwdIntent = new Intent();
						modifyPwdIntent.setClass(MoreActivity.this.ctx,
								UserModifyPwdActivity.class);
						startActivity(modifyPwdIntent);
						return false;
					}
				});
	}
	
	@Override
	protected void onPause() {
		// The risk check runs before super.onPause, so it is called while the activity has not yet
		// finished pausing.
		AHUtil.checkRisk(ctx);
		super.onPause();
	}

}
