/*
 * Shows a fixed two-entry menu and opens a screen for the tapped entry. Both entries are
 * title-only maps shown by a SimpleAdapter. The click handler compares the tapped title with the
 * first entry's text, so anything else, including the second entry, opens PayRevokeQueryActivity.
 */
package com.lx100.cmop.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.misarel.ahsdk.AHUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayRevokeActivity extends Activity {

	private Context context = this;
	private Button backBtn = null;
	private TextView titleTextView = null;
	private ListView listView = null;
	private LinearLayout titleLeftLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setContentView(R.layout.pay_revoke);
		AHUtil.initSDK(context);
		
		titleLeftLayout = (LinearLayout)findViewById(R.id.title_left_layout);
		titleLeftLayout.setVisibility(View.VISIBLE);
		
		backBtn = (Button)findViewById(R.id.title_left_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		titleTextView = (TextView)findViewById(R.id.top_textview);
		titleTextView.setText(R.string.label_pay_revoke);
		
		listView = (ListView)findViewById(R.id.list_view);
		// Each map holds only a "title" key, which the adapter binds to text1 of each row.
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", "缴费撤单申请");
		list.add(map);
		
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("title", "缴费撤单报表查询");
		list.add(map2);
		
		SimpleAdapter adapter = new SimpleAdapter(context, list, R.layout.revoke_list_item, new String[]{"title"}, new int[]{R.id.text1});
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// For a SimpleAdapter this returns the same map that was added to the list for
				// that row.
				Map<String, Object> itemMap = (Map<String, Object>) parent.getItemAtPosition(position);
				Intent intent = new Intent();
				// This text must match the first entry's title exactly; changing only one of them
				// sends that entry to the query screen.
				if ("缴费撤单申请".equals(itemMap.get("title"))) {
					intent.setClass(context, PayRevokeApplyActivity.class);
				} else {
					intent.setClass(context, PayRevokeQueryActivity.class);
				}
				// This screen is not finished, so Back returns to the menu.
				startActivity(intent);
			}
		});
	}
	
	@Override  
	protected void onPause() {
		AHUtil.checkRisk(context);
		super.onPause();  
	}
}
