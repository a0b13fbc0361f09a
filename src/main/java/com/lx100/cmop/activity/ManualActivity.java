/*
 * Shows a help list built from two string arrays, where each title is followed by its content
 * entry. initData fills an interleaved row list and a separate list of title rows; the adapter
 * checks that second list to give title rows a header layout and to make them unselectable.
 * initData must run before the adapter is created, because the adapter keeps the same list
 * objects.
 */
package com.lx100.cmop.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.misarel.ahsdk.AHUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManualActivity extends Activity {

	private Context context = this;

	private LinearLayout titleLeftLayout;
	private Button titleLeftButton;
	private TextView topTitleTextView;

	/**
	 * All rows in display order: title, content, title, content, and so on.
	 */
	private List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
	/**
	 * The title maps only; the same objects also appear in dataList.
	 */
	private List<Map<String, String>> splitList = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_default);
		AHUtil.initSDK(context);

		titleLeftLayout = (LinearLayout) findViewById(R.id.title_left_layout);
		titleLeftLayout.setVisibility(LinearLayout.VISIBLE);
		titleLeftButton = (Button) findViewById(R.id.title_left_btn);
		titleLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topTitleTextView = (TextView) findViewById(R.id.top_textview);
		topTitleTextView.setText(getString(R.string.pref_title_manual));

		ListView list = (ListView) findViewById(R.id.help_list);

		initData();

		SplitListAdapter adapter = new SplitListAdapter(this, dataList,
				splitList);
		list.setAdapter(adapter);
	}

	private void initData() {
		String[] titleArray = getResources().getStringArray(
				R.array.help_lx100_title);
		String[] contentArray = getResources().getStringArray(
				R.array.help_lx100_content);
		Map<String, String> map = new HashMap<String, String>();
		Map<String, String> contentMap = new HashMap<String, String>();
		// Assumes the content array has at least as many entries as the title array; 3 titles give
		// 6 rows, with headers at positions 0, 2 and 4.
		for (int i = 0; i < titleArray.length; i++) {
			map = new HashMap<String, String>();
			map.put("data", titleArray[i]);

			contentMap = new HashMap<String, String>();
			contentMap.put("data", contentArray[i]);

			dataList.add(map);
			dataList.add(contentMap);
			splitList.add(map);
		}
	}

	@Override
	protected void onPause() {
		AHUtil.checkRisk(context);
		super.onPause();
	}

	class SplitListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<Map<String, String>> dataList = null;
		private List<Map<String, String>> splitList = null;

		public SplitListAdapter(Context context,
				List<Map<String, String>> dataList,
				List<Map<String, String>> splitList) {
			mInflater = LayoutInflater.from(context);
			this.dataList = dataList;
			this.splitList = splitList;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Header rows cannot be selected. contains compares maps by equality, so a row counts as a
		 * header whenever its text equals a title's text.
		 */
		public boolean isEnabled(int position) {
			return splitList.contains(dataList.get(position)) ? false
					: super.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = null;
			// The layout is chosen by the same header test as isEnabled, and both layouts must
			// hold a TextView with id itemTitle.
			if (splitList.contains(dataList.get(position))) {
				v = mInflater.inflate(R.layout.help_list_item_tag, null);
			} else {
				v = mInflater.inflate(R.layout.help_list_item, null);
			}

			TextView textView = (TextView) v.findViewById(R.id.itemTitle);
			textView.setText(dataList.get(position).get("data"));

			return v;
		}
	}

}
