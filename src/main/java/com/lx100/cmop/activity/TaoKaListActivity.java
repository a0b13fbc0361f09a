/*
 * Lists the cards of one brand in the user's login city and opens TaoKaApplyActivity for the
 * tapped card. onCreate takes the brand id from the DimCardType extra and the city id from
 * preferences. asyncQueryCardInfo then fetches the list on a worker thread and posts 0 (rows
 * found), 2 (empty list) or 3 (null). handler fills the ListView through CardInfoAdapter, whose
 * rows are recycled through CardViewHolder.
 */
package com.lx100.cmop.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.lx100.cmop.pojo.DimCardInfo;
import com.lx100.cmop.pojo.DimCardType;
import com.lx100.cmop.util.LX100Constant;
import com.lx100.cmop.util.LX100Utils;
import com.lx100.cmop.util.WebServiceUtil;

import java.util.List;

/**
 * 套卡列表
 *
 */
public class TaoKaListActivity extends Activity {
	private Context context = this;
	private LinearLayout titleLeftLayout;
	private Button titleLeftBtn;
	private TextView titleTextView; 
	private ListView listView;
	
	/**
	 * The brand id as a string, for example 4 becomes "4", because the query takes string
	 * arguments.
	 */
	private String brandId;
	private String cityId;
	/**
	 * Written by the worker thread before it posts, and read by handler on code 0 to build the
	 * adapter.
	 */
	private List<DimCardInfo> dimCardInfoList;
	private CardInfoAdapter cardInfoAdapter;
	
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		super.setContentView(R.layout.tao_ka_list);
		
		AHUtil.initSDK(context);
		
		DimCardType dimCardType = (DimCardType) getIntent().getSerializableExtra("dimCardType");
		brandId = dimCardType.getBrandId() + "";
		cityId = LX100Utils.getValueFromPref(context, LX100Constant.PREF_USER_LOGIN_CITYID);
		
		titleLeftLayout = (LinearLayout) findViewById(R.id.title_left_layout);
		titleLeftLayout.setVisibility(View.VISIBLE);
		titleLeftBtn = (Button) findViewById(R.id.title_left_btn);
		titleLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				finish();
			}
		});
		titleTextView = (TextView) findViewById(R.id.top_textview);
		titleTextView.setText(R.string.label_tao_ka_list); 
		
		listView = (ListView) findViewById(R.id.list_view);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				
				Intent intent = new Intent();
				// getItemAtPosition returns the adapter's getItem, a DimCardInfo. It is passed
				// under the "dimCardInfo" key that TaoKaApplyActivity reads.
				DimCardInfo dimCardInfo = (DimCardInfo) adapterView.getItemAtPosition(position);
				intent.putExtra("dimCardInfo", dimCardInfo);
				intent.setClass(context, TaoKaApplyActivity.class); 
				startActivity(intent);
			}
		});
		asyncQueryCardInfo();
	}

	/**
	 * Shows a cancelable loading dialog and queries on a worker thread. The network call never
	 * runs on the main thread, and the result reaches the UI only through handler messages.
	 */
	private void asyncQueryCardInfo() {
		progressDialog = ProgressDialog.show(context,null, getResources().getText(R.string.alert_load_waiting), true, true);
		new Thread(){
			@Override
			public void run() { 
				dimCardInfoList = WebServiceUtil.queryAllCardInfo(context, cityId, brandId);
				// Null and empty are kept apart: null posts 3 and shows the login-error text,
				// while an empty list posts 2 and shows the no-data text.
				if(dimCardInfoList == null) {
					handler.sendEmptyMessage(3);
				} else if(dimCardInfoList.size() == 0) { 
					handler.sendEmptyMessage(2);
				} else { 
					handler.sendEmptyMessage(0);
				}
			} 
		}.start();
	}
	
	/**
	 * Calls AHUtil.checkRisk on every pause, after the initSDK call in onCreate.
	 */
	@Override
	protected void onPause() {
		AHUtil.checkRisk(context);
		super.onPause();
	}

	/**
	 * Created on the main thread, so adapter and view work in handleMessage is done there. Codes
	 * other than 0, 2 and 3 only dismiss the dialog.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(progressDialog != null) {
				progressDialog.dismiss();
			} 
			switch (msg.what) {
				case 0: 
					// Detaches any earlier adapter before the new one is attached for the freshly
					// fetched list.
					listView.setAdapter(null);
					cardInfoAdapter = new CardInfoAdapter(context, dimCardInfoList);
					listView.setAdapter(cardInfoAdapter);
					break;
				case 2: 
					LX100Utils.showToast(context, R.string.text_null);
					break;	
				case 3: 
					LX100Utils.showToast(context, R.string.alert_login_err);
					break;	
			}
		}
	};
	
	/**
	 * Keeps its own reference to the list given at construction, which shadows the activity's
	 * field of the same name.
	 */
	class CardInfoAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		List<DimCardInfo> dimCardInfoList;
		
		public CardInfoAdapter(Context context,List<DimCardInfo> dimCardInfoList) {
			this.inflater = LayoutInflater.from(context);  
			this.dimCardInfoList = dimCardInfoList;
		}

		public int getCount() {
			// A null list counts as zero rows, so the ListView shows nothing instead of calling
			// size on null.
			return dimCardInfoList == null ? 0 : dimCardInfoList.size();
		}

		public Object getItem(int i) {
			return dimCardInfoList == null ? null : dimCardInfoList.get(i);
		}

		public long getItemId(int position) { 
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			CardViewHolder hoder;
			// Inflates and caches the three child views only when no recycled row is given.
			// Otherwise it reuses the holder stored in the row's tag.
			if (convertView == null) {
				hoder = new CardViewHolder();
				convertView = this.inflater.inflate(R.layout.tao_ka_apply_listitem, null);
				hoder.text1 = (TextView) convertView.findViewById(R.id.text1);
				hoder.text2 = (TextView) convertView.findViewById(R.id.text2);
				hoder.imageView = (ImageView) convertView.findViewById(R.id.brand_image);
				convertView.setTag(hoder);
			} else {
				hoder = (CardViewHolder) convertView.getTag();
			}
			hoder.text1.setText(dimCardInfoList.get(position).getPlanName());
			// Shows the card value with a label and unit. A value of 50 would read "面值：50 元".
			hoder.text2.setText("面值：" + dimCardInfoList.get(position).getCardValue() + " 元");
			// Ids 1, 4 and 5 pick the list-size drawables. Other ids set no background on this
			// row.
			if(dimCardInfoList.get(position).getBrandId() == 1) { 
				hoder.imageView.setBackgroundResource(R.drawable.tao_ka_qqt);
			}else if(dimCardInfoList.get(position).getBrandId() == 4) { 
				hoder.imageView.setBackgroundResource(R.drawable.tao_ka_dgdd);
			}else if(dimCardInfoList.get(position).getBrandId() == 5) { 
				hoder.imageView.setBackgroundResource(R.drawable.tao_ka_szx);
			}
			return convertView;
		}

	}
	
	/**
	 * Caches a row's child views so that getView avoids repeated findViewById calls on recycled
	 * rows.
	 */
	public final class CardViewHolder { 
		private TextView text1;
		private TextView text2; 
		private ImageView imageView; 
	}
}
