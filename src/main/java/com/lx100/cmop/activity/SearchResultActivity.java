/*
 * Runs a keyword search on the "keyWord" extra through DBUtil.findByKeyWord and shows the match
 * count and keyword in a header line. The matches are listed, and tapping one opens
 * BusiRecommendActivity with that BusiInfo. The result map supplies "rowCounts" and "resultList".
 * BusiAdapter reads the activity's busiList field, which onCreate sets before attaching the
 * adapter.
 */
package com.lx100.cmop.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.misarel.ahsdk.AHUtil;
import com.lx100.cmop.db.DBUtil;
import com.lx100.cmop.pojo.BusiInfo;

import java.util.HashMap;
import java.util.List;

/**
 * 查询结果
 */
public class SearchResultActivity extends Activity {

	private Context ctx = this;

	/** 返回按钮 */
	private Button backButton = null;

	/** 搜索结果列表展示 */
	private ListView listView = null;
	
	/** 搜索结果描述 */
	private TextView resultDescView = null;
	
	/** 业务列表数据 */
	private List<BusiInfo> busiList = null;

	// 标题值
	private TextView titleView;

	// 标题左侧按钮布局
	private LinearLayout titleLeftLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result);
		AHUtil.initSDK(ctx); 

		// 标题左侧按钮
		titleLeftLayout = (LinearLayout) this.findViewById(R.id.title_left_layout);
		titleLeftLayout.setVisibility(View.VISIBLE);
		
		backButton = (Button) this.findViewById(R.id.title_left_btn);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 标题
		titleView = (TextView) this.findViewById(R.id.top_textview);
		titleView.setText(R.string.label_search_result);
		
		String keyWord = this.getIntent().getStringExtra("keyWord");
		HashMap<String, Object> resultMap = DBUtil.findByKeyWord(SearchResultActivity.this, keyWord);
		// The count is read through toString() and parseInt, so the map must hold a non-null
		// "rowCounts" whose text is an integer; otherwise onCreate throws.
		int resultCounts = Integer.parseInt(resultMap.get("rowCounts").toString());
		
		// 搜索结果
		resultDescView = (TextView) this.findViewById(R.id.result_desc);
		resultDescView.setText(String.format(getString(R.string.text_result), resultCounts, keyWord));
		
		// This is assigned before setAdapter because the adapter's getCount and getView read
		// busiList directly.
		busiList = (List<BusiInfo>) resultMap.get("resultList");

		// 业务列表
		listView = (ListView) this.findViewById(R.id.list_view);
		listView.setAdapter(new BusiAdapter(ctx));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// getItemAtPosition returns BusiAdapter.getItem, which is the busiList element at
				// that position.
				BusiInfo busiInfo = (BusiInfo) parent.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.putExtra("busiInfo", busiInfo);
				intent.setClass(ctx, BusiRecommendActivity.class);
				
			    startActivity(intent);
			}
		});
		
		// With zero matches the list is hidden, while the header still shows the count of 0 and
		// the keyword.
		if(resultCounts == 0){
			listView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		AHUtil.checkRisk(ctx);
		super.onPause();
	}
	
	/**
	 * 适配器
	 */
	class BusiAdapter extends BaseAdapter {

		private LayoutInflater inflater = null;

		public BusiAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return busiList.size();
		}

		@Override
		public Object getItem(int position) {
			return busiList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row and ignores convertView, so the holder tag is set but
			// never read back here.
			ViewHolder holder = new ViewHolder();
			View view = inflater.inflate(R.layout.busi_list_item, null);
			holder.text1 = (TextView) view.findViewById(R.id.text1);
			holder.text2 = (TextView) view.findViewById(R.id.text2);
			holder.imageView = (ImageView) view.findViewById(R.id.image1);
			view.setTag(holder);
			
			// 业务名称
			holder.text1.setText(busiList.get(position).getBusiName());
			// 默认图标
			holder.imageView.setBackgroundResource(R.drawable.file_document);
			// 业务资费
			holder.text2.setText(busiList.get(position).getBusiMoney());
			
			// 如果是赠送业务，则变换图标
			if(busiList.get(position).getBusiPram2() != null && "0".equals(busiList.get(position).getBusiPram2())){
				// Gift rows are those whose busiPram2 equals "0". Among them, an isLeaf of 3
				// selects the gift_app icon and any other value selects gift, and both name and
				// fee turn red. Non-gift rows keep file_document and the default colors.
				if(3 == busiList.get(position).getIsLeaf()){
					holder.imageView.setBackgroundResource(R.drawable.gift_app);
				} else {
					holder.imageView.setBackgroundResource(R.drawable.gift);
				}
				
				holder.text1.setTextColor(Color.RED);
				holder.text2.setTextColor(Color.RED);
			}
			
			return view;
		}

	}

	/**
	 * 事件项
	 */
	public final class ViewHolder {
		/**
		 * These fields are filled in BusiAdapter.getView for each inflated row.
		 */
		private TextView text1;
		private TextView text2;
		private ImageView imageView;
	}
	
}
