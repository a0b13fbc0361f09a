/*
 * Shows the top-level business entries in a grid, a keyword search box with suggestions from the
 * local SQLite database, and a title-bar button for choosing the city. A tap on a grid entry is
 * routed by its is_leaf value to a target screen. Some of those targets first go through isLogin,
 * which swaps in the login screen unless a login was recorded today. The city picked in the dialog
 * is saved to preferences under cityCode and cityName; the title button re-reads the name, and
 * BusiAppActivity uses the code to scope its query. onResume reloads the hosting MainActivity once
 * each time the application's update flag is set.
 */
package com.lx100.cmop.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.misarel.ahsdk.AHUtil;
import com.lx100.cmop.application.LX100Application;
import com.lx100.cmop.db.DBHelper;
import com.lx100.cmop.db.DBUtil;
import com.lx100.cmop.pojo.BusiInfo;
import com.lx100.cmop.pojo.CityType;
import com.lx100.cmop.util.LX100Constant;
import com.lx100.cmop.util.LX100Utils;

import java.util.List;

public class BusiActivity extends Activity {

	private Context context = this;

	private LX100Application application;
	/**
	 * Used only to back the search box's suggestion adapter.
	 */
	private SQLiteDatabase db;

	/**
	 * Loaded once in onCreate. BusiAdapter reads this field directly, so it must be filled before
	 * the grid adapter is set.
	 */
	private List<BusiInfo> busiList = null;
	/**
	 * Loaded in onCreate, before the dialog can open. CityAdapter reads it directly for both the
	 * row count and the row text.
	 */
	private List<CityType> cityList = null;

	private TextView titleView;
	private Button rightButton;

	private GridView gridView;
	private BusiAdapter busiAdapter = null;

	private AutoCompleteTextView searchView;
	private Button searchButton;

	/**
	 * Replaced by a new Dialog on every selectCity call. CityOnItemClickListener cancels whichever
	 * dialog is stored here at the time of the click.
	 */
	private Dialog dialog;
	private ListView cityListView;
	private CityType cityType;
	private CityAdapter cityAdapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.busi);

		// AntiHook init SDK
		AHUtil.initSDK(context);

		titleView = (TextView) findViewById(R.id.top_textview);
		titleView.setText(R.string.app_name);

		rightButton = (Button) findViewById(R.id.title_right_btn);
		// Shows the cityName preference, the same key that CityOnItemClickListener writes when a
		// city is picked.
		rightButton.setText(LX100Utils.getValueFromPref(context, "cityName"));
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectCity();
			}
		});

		// 加载地理信息
		cityList = DBUtil.queryCityType(context);

		application = (LX100Application) getApplicationContext();
		// Unlike BusiAppActivity, this query takes no city code, so the top-level grid does not
		// change with the selected city.
		busiList = DBUtil.findBusiInfoByParentId2(context, 0);

		gridView = (GridView) findViewById(R.id.gridview);
		busiAdapter = new BusiAdapter(context);
		gridView.setAdapter(busiAdapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long _id) {
				// Entries with is_leaf 0, 1, 2, 3, 9 or 10 open their screen directly. Entries
				// with 4, 5, 6, 7, 8 or 11 go through isLogin, which may target UserLoginActivity
				// instead.
				BusiInfo busiInfo = (BusiInfo) adapterView.getItemAtPosition(position);

				Intent intent = new Intent();
				intent.putExtra("busiInfo", busiInfo);
				if (0 == busiInfo.getIsLeaf()) {
					// 措施
					intent.setClass(context, BusiListActivity.class);
				} else if (1 == busiInfo.getIsLeaf()) {
					// 业务
					intent.setClass(context, BusiRecommendActivity.class);
				} else if (2 == busiInfo.getIsLeaf()) {
					// 资费
					intent.setClass(context, ChargingActivity.class);
				} else if (3 == busiInfo.getIsLeaf()) {
					// 实名登记
					intent.setClass(context, RealNameRegisterSMSActivity.class);
				} else if (5 == busiInfo.getIsLeaf()) {
					// 客户资料验证
					isLogin(context, intent, "CustPhoneVerifyActivity",
							CustPhoneVerifyActivity.class);
				} else if (4 == busiInfo.getIsLeaf()) {
					// 套卡
					isLogin(context, intent, "TaoKaActivity", TaoKaActivity.class);
				} else if (6 == busiInfo.getIsLeaf()) {
					// 实名撤销
					isLogin(context, intent, "RealNameCancelActivity",
							RealNameCancelActivity.class);
				} else if (7 == busiInfo.getIsLeaf()) {
					// 积分冲正
					isLogin(context, intent, "PayRevokeActivity", PayRevokeActivity.class);
				} else if (8 == busiInfo.getIsLeaf()) {
					// 查询推荐过的朋友
					isLogin(context, intent, "QueryRecommendActivity", QueryRecommendActivity.class);
				} else if (9 == busiInfo.getIsLeaf()) {
					// 号码激活
					intent.setClass(context, ClickToActivateActivity.class);
				} else if (10 == busiInfo.getIsLeaf()) {
					// 标准话费查询
					intent.setClass(context, QueryBalanceActivity.class);
				} else if (11 == busiInfo.getIsLeaf()) {
					// 客户资料预审
					isLogin(context, intent, "CustPhonePreVerifyActivity",
							CustPhonePreVerifyActivity.class);
				}
				// The intent always carries the busiInfo extra; login-gated targets also carry the
				// activity extra that isLogin adds.
				startActivity(intent);
			}
		});

		searchView = (AutoCompleteTextView) findViewById(R.id.search_view);
		db = DBHelper.getSQLiteDb(context);

		// Each suggestion row is a Cursor over the database opened just above, and the item
		// listener below reads columns from it by name.
		searchView.setAdapter(new AutoCompleteCursorAdapter(this, db, null, 2));

		searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos, long _id) {

				// Only code, name, description, money and is_leaf are copied. The recommend screen
				// receives no id or icon for items picked from search.
				Cursor c = (Cursor) adapterView.getItemAtPosition(pos);
				BusiInfo busiInfo = new BusiInfo();
				// getColumnIndex returns -1 when a name is absent from the cursor, so these column
				// names must match those of the adapter's query.
				busiInfo.setBusiCode(c.getString(c.getColumnIndex("busi_code")));
				busiInfo.setBusiName(c.getString(c.getColumnIndex("busi_name")));
				busiInfo.setBusiDesc(c.getString(c.getColumnIndex("busi_desc")));
				busiInfo.setBusiMoney(c.getString(c.getColumnIndex("busi_money")));
				busiInfo.setIsLeaf(c.getInt(c.getColumnIndex("is_leaf")));

				// 跳转到业务推荐
				Intent intent = new Intent();
				intent.putExtra("busiInfo", busiInfo);
				intent.setClass(context, BusiRecommendActivity.class);
				startActivity(intent);
			}
		});

		searchButton = (Button) findViewById(R.id.btn_search);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming means a box holding only spaces starts no search.
				String keyWord = searchView.getText().toString().trim();
				if (!"".equals(keyWord)) {
					Intent intent = new Intent();
					intent.putExtra("keyWord", keyWord);
					intent.setClass(context, SearchResultActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Only prepares the intent; the caller still calls startActivity. If the stored login date
	 * equals today's yyyyMMdd string, the intent targets className. If the dates differ, or no
	 * date is stored (null or empty), it targets UserLoginActivity, and the activity extra lets
	 * that screen know which target was wanted.
	 */
	public void isLogin(Context context, Intent intent, String activity, Class className) {
		// 判断当前日期
		String nowTime = LX100Utils.gainDateFormat("yyyyMMdd");
		// 获取用户登录的日期
		String loginTime = LX100Utils.getValueFromPref(context, LX100Constant.PREF_USER_LOGIN_TIME);
		// 登录后要跳转的页面
		intent.putExtra("activity", activity);
		if (loginTime != null && !"".equals(loginTime)) {
			// 日期不同跳入用户登录页面
			if (!nowTime.equals(loginTime)) {
				intent.setClass(context, UserLoginActivity.class);
			} else {
				intent.setClass(context, className);
			}
		} else {
			intent.setClass(context, UserLoginActivity.class);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		application = (LX100Application) getApplicationContext();
		// The application object carries the update flag across screens; this check runs on every
		// resume.
		if (application.isUpdateDataFlag()) {
			// This activity must be hosted inside MainActivity, because getParent is cast to that
			// type.
			MainActivity mainActivity = (MainActivity) getParent();
			mainActivity.reloadMainActivity();
			// The flag is cleared after the reload, so each time it is set triggers exactly one
			// reload.
			application.setUpdateDataFlag(false);
		}
	}

	/**
	 * Opens a fresh untitled, transparent-background dialog listing cityList; picking a row is
	 * handled by CityOnItemClickListener.
	 */
	public void selectCity() {
		dialog = new Dialog(context);
		// The framework requires window features to be requested before any content is added, so
		// this must come before show and setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();

		Window window = dialog.getWindow();
		// The city layout is set on the dialog's window after show, so its views are looked up
		// through that window rather than through the activity.
		window.setContentView(R.layout.city_select);

		TextView titleTextView = (TextView) window.findViewById(R.id.top_textview);
		titleTextView.setText(R.string.label_city_select);

		cityListView = (ListView) window.findViewById(R.id.list_view);

		cityAdapter = new CityAdapter(context);
		cityListView.setAdapter(cityAdapter);
		cityListView.setOnItemClickListener(new CityOnItemClickListener());
	}

	/**
	 * Shared by both adapters: BusiAdapter fills imageView and textView, and CityAdapter fills
	 * only cityTextView.
	 */
	public final class ViewHolder {
		private ImageView imageView;
		private TextView textView;
		private TextView cityTextView;
	}

	class BusiAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;

		public BusiAdapter(Context context) {
			inflater = LayoutInflater.from(context);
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
			// The row id is just the position; click handlers fetch the BusiInfo through
			// getItemAtPosition instead.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled grid cells keep their holder in the view tag, so findViewById runs only
			// when a new cell is inflated.
			if (convertView == null) {
				// 获得View对象
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.gridview_item, null);
				holder.imageView = (ImageView) convertView.findViewById(R.id.image);
				holder.textView = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A null icon, an empty one, or the literal text "null" all show busi_other; any other
			// value is resolved by name with busi_camp passed alongside it.
			if (busiList.get(position).getBusiIcon() == null || ""
					.equals(busiList.get(position).getBusiIcon()) || "null"
					.equals(busiList.get(position).getBusiIcon())) {
				holder.imageView.setBackgroundResource(R.drawable.busi_other);
			} else {
				holder.imageView.setBackgroundResource(LX100Utils.getDrawableIdByName(
						busiList.get(position).getBusiIcon(), R.drawable.busi_camp));
			}
			holder.textView.setText(busiList.get(position).getBusiName());

			return convertView;
		}
	}

	/**
	 * 地市选项
	 */
	class CityAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;

		public CityAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The dialog lists every city from the query in onCreate, with no filtering.
			return cityList.size();
		}

		@Override
		public Object getItem(int position) {
			return cityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				// 获得View对象
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.city_list_item, null);
				holder.cityTextView = (TextView) convertView.findViewById(R.id.itemTitle);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.cityTextView.setText(cityList.get(position).getCityName());

			return convertView;
		}
	}

	/**
	 * 地市选择
	 */
	class CityOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long _id) {
			// The picked city is kept in the cityType field and written to preferences, so it
			// survives restarts and is visible to other screens.
			cityType = (CityType) adapterView.getItemAtPosition(position);
			// 存储地市信息
			LX100Utils.saveValueToPref(context, "cityCode", cityType.getCityCode());
			LX100Utils.saveValueToPref(context, "cityName", cityType.getCityName());
			// Reads the name back from preferences rather than from cityType, so the button shows
			// exactly what was stored.
			rightButton.setText(LX100Utils.getValueFromPref(context, "cityName"));
			// Cancels the current dialog field, which is the one selectCity opened most recently.
			dialog.cancel();
		}
	}

	/**
	 * AHUtil.checkRisk runs before the framework's own onPause handling.
	 */
	@Override
	protected void onPause() {
		// AntiHook onPause
		AHUtil.checkRisk(context);
		super.onPause();
	}
}
