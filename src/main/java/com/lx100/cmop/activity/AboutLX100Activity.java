/*
 * Shows an about screen as a list that alternates heading rows and content rows, built by initData
 * from two parallel string arrays. onCreate wires the back button and title, fills dataList and
 * splitList, and hands both to SplitListAdapter, which picks each row's layout and disables
 * heading rows by checking whether the row's map is in splitList. Tapping two fixed positions
 * opens an SMS composer or a browser. AHUtil.initSDK runs at creation and AHUtil.checkRisk runs on
 * every pause.
 */
package com.lx100.cmop.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class AboutLX100Activity extends Activity {
	private Context context = this;
	private LinearLayout titleLeftLayout;
	private Button titleLeftButton;
	private TextView topTitleTextView;
	/**
	 * Every row in display order: for entry i, the title map sits at position 2*i and its content
	 * map at 2*i+1.
	 */
	private List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
	// 记录分组，其他都为条目
	private List<Map<String, String>> splitList = new ArrayList<Map<String, String>>();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.help_default);

		AHUtil.initSDK(context);
		
		titleLeftLayout = (LinearLayout) findViewById(R.id.title_left_layout);
		titleLeftLayout.setVisibility(View.VISIBLE);
		// 左侧按钮
		titleLeftButton = (Button) findViewById(R.id.title_left_btn);
		titleLeftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		topTitleTextView = (TextView) findViewById(R.id.top_textview);
		topTitleTextView.setText(getString(R.string.pref_title_about_lx100));

		ListView helpListView = (ListView) findViewById(R.id.help_list);

		// Fills both lists before setAdapter, so the ListView sees the full row count on its first
		// layout.
		initData();

		SplitListAdapter mAdapter = new SplitListAdapter(this, dataList,
				splitList);

		helpListView.setAdapter(mAdapter);
		helpListView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = null;
				// Positions index dataList directly, so 3 is the content row of the second entry
				// and 5 the content row of the third; reordering or inserting array entries shifts
				// these numbers. Heading rows are disabled, so their clicks never reach here.
				switch (position) {

				case 3:
					intent = new Intent(Intent.ACTION_SENDTO, Uri
							.parse("smsto:10658777"));
					startActivity(intent);
					break;
				case 5:
					// The address comes from the lx100_url string resource and is opened by
					// whatever app handles ACTION_VIEW for it.
					Uri uri = Uri.parse(getResources().getString(
							R.string.lx100_url));
					intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(uri);
					startActivity(intent);
					break;
				default:
					break;
				}

			}
		});
	}

	/**
	 * Pairs title i with content i, so the content array must be at least as long as the title
	 * array or the loop throws ArrayIndexOutOfBoundsException. Only title maps go into splitList,
	 * which is what marks them as headings.
	 */
	private void initData() {
		// 获取相关内容
		String aboutLX100TitleArray[] = getResources().getStringArray(
				R.array.about_lx100_title);
		String aboutLX100ContentArray[] = getResources().getStringArray(
				R.array.about_lx100_content);

		for (int i = 0; i < aboutLX100TitleArray.length; i++) {
			// splitList.contains uses HashMap equality, which compares entries, so a content
			// string identical to any title would also be treated as a disabled heading.
			Map<String, String> listItemTitle = new HashMap<String, String>();
			listItemTitle.put("data", aboutLX100TitleArray[i]);

			Map<String, String> listItemContent = new HashMap<String, String>();
			listItemContent.put("data", aboutLX100ContentArray[i]);

			dataList.add(listItemTitle);
			dataList.add(listItemContent);
			splitList.add(listItemTitle);
		}

	}

	class SplitListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<Map<String, String>> dataList;
		private List<Map<String, String>> splitList;

		public SplitListAdapter(Context context,
				List<Map<String, String>> dataList,
				List<Map<String, String>> splitList) {
			this.mInflater = LayoutInflater.from(context);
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
		 * Heading rows return false so they cannot be clicked or selected; each call scans
		 * splitList linearly.
		 */
		@Override
		public boolean isEnabled(int position) {
			if (splitList.contains(dataList.get(position)))
				return false;
			else
				return super.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh view on every call and ignores convertView; both layouts must
			// contain an itemTitle TextView for the lines below.
			if (splitList.contains(dataList.get(position))) {
				convertView = mInflater.inflate(
						R.layout.help_list_item_tag, null);
			} else {
				convertView = mInflater.inflate(
						R.layout.help_list_item, null);
			}
			TextView titleView = (TextView) convertView.findViewById(R.id.itemTitle);
			titleView.setText(dataList.get(position).get("data"));

			return convertView;
		}
	}
	
	protected void onPause(){
		
		// Runs the foreground check before super.onPause.
		AHUtil.checkRisk(context);
		
	    super.onPause();
	}
}
