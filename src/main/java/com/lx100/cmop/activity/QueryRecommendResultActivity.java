/*
 * Shows five label-value cells for the date range it is given, built from a RecommendInfo passed
 * in the intent. Four cells are the total, success, failure and no-reply counts with 笔 appended.
 * The fifth is the forecast fee, formatted by the utility, with 元 appended. The screen only
 * displays data and needs the extras "startTime", "endTime" and "recommendInfo" from its caller.
 */
package com.lx100.cmop.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.misarel.ahsdk.AHUtil;
import com.lx100.cmop.pojo.RecommendInfo;
import com.lx100.cmop.util.LX100Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 推荐查询结果: the counts and forecast fee that QueryRecommendActivity fetched.
 */
public class QueryRecommendResultActivity extends Activity {

	private Context context = this;
	private Button backBtn = null;
	private TextView titleTextView = null;
	private LinearLayout titleLeftLayout = null;
	private TextView topTextView = null;
	private GridView gridView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.query_recommend_result);

		AHUtil.initSDK(context);

		titleLeftLayout = (LinearLayout) findViewById(R.id.title_left_layout);
		titleLeftLayout.setVisibility(View.VISIBLE);
		backBtn = (Button) findViewById(R.id.title_left_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

		titleTextView = (TextView) findViewById(R.id.top_textview);
		titleTextView.setText(R.string.label_query_recommend);

		String startTime = getIntent().getStringExtra("startTime");
		String endTime = getIntent().getStringExtra("endTime");
		// The caller must supply all three extras. A missing recommendInfo makes the getters below
		// throw, and a missing time shows as the word null in the header.
		RecommendInfo recommendInfo = (RecommendInfo) getIntent().getSerializableExtra("recommendInfo");

		topTextView = (TextView) findViewById(R.id.top_text);
		topTextView.setText(startTime + " 至 " + endTime + " 推荐情况");

		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		list.add(item("总推荐量", recommendInfo.getTotalRecommend() + "笔"));
		list.add(item("成功", recommendInfo.getSuccessRecommend() + "笔"));
		list.add(item("失败", recommendInfo.getFailRecommend() + "笔"));
		list.add(item("未回复", recommendInfo.getNotRespRecommend() + "笔"));
		// Only the fee goes through getFormatDouble; the counts are printed as they come.
		list.add(item("预计酬金", LX100Utils.getFormatDouble(recommendInfo.getForecastFee()) + "元"));

		gridView = (GridView) findViewById(R.id.grid_list_view);
		gridView.setAdapter(new SimpleAdapter(context, list, R.layout.grid_list_item,
				new String[] { "title", "value" }, new int[] { R.id.text1, R.id.text2 }));
	}

	/**
	 * Each cell is a map whose "title" and "value" keys match the from-array given to the
	 * SimpleAdapter below.
	 */
	private HashMap<String, String> item(String title, String value) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("title", title);
		map.put("value", value);
		return map;
	}

	@Override
	protected void onPause() {
		AHUtil.checkRisk(context);
		super.onPause();
	}

}
