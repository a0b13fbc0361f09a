/*
 * Shows three tabbed lists picked with a radio group: card types that are fetched once and then
 * reused, apply records that are fetched every time their tab is picked, and report records that
 * are fetched page by page as the list scrolls. Each fetch runs on a new background thread. The
 * thread stores its result in a field and posts a what-code to the shared handler, which closes
 * the progress dialog and builds or refreshes the adapter on the main thread. The currentTag
 * string, set before each fetch, decides how clicks, handler replies and scrolls behave. Report
 * paging depends on isAllowLoadDataFlag, mLastItem and the total count in the last page.
 */
package com.lx100.cmop.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.misarel.ahsdk.AHUtil;
import com.lx100.cmop.pojo.DimCardType;
import com.lx100.cmop.pojo.TaoKaApply;
import com.lx100.cmop.pojo.TaoKaApplyList;
import com.lx100.cmop.util.LX100Constant;
import com.lx100.cmop.util.LX100Utils;
import com.lx100.cmop.util.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

public class TaoKaActivity extends Activity {
	/**
	 * The activity itself, kept in a field so the anonymous listeners, threads and adapters can
	 * reach it where `this` would mean the inner class.
	 */
	private Context context = this;

	private RadioGroup radioGroup;
	private ProgressDialog progressDialog;
	private LinearLayout titleLeftLayout; // 左侧按钮
	private Button titleLeftBtn;

	private ListView listView;
	private BrandInfoAdapter brandInfoAdapter;
	private CardApplyInfoAdapter cardApplyInfoAdapter;

	/**
	 * Holds one of "taokaApply", "taokaAffirm" or "taokaReport". The item click, the handler and
	 * the scroll listener compare against these exact strings, so a new tab needs its value
	 * handled in each place.
	 */
	private String currentTag; // 当前tag
	private String cityId;
	private String opPhone;

	// 用来存储模块信息
	private List<DimCardType> dimCardTypeList;
	// 用来存储申领确认信息
	private List<TaoKaApply> taoKaApplieList;
	// 用来存储申领报告信息
	private List<TaoKaApply> taoKaApplyReportList = new ArrayList<TaoKaApply>();
	private CardApplyReportAdapter cardApplyReportAdapter;

	private TextView resRecordsView = null;
	private TextView titleTextView;
	/**
	 * Last report page returned by the query. Handler cases 4 and 5 append its items, and its
	 * getRecordsCount is the total that ends paging.
	 */
	private TaoKaApplyList applyList;

	/**
	 * Footer row inflated once and reused. It is added while a report request runs and removed
	 * when the reply arrives.
	 */
	private View loadingView;

	// 上拉加载标志位，防止多次发出请求
	private boolean isAllowLoadDataFlag = false;
	// 最后可见条目的位置
	private int mLastItem = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.tao_ka);

		// Initialises the AHUtil SDK before anything else runs; onPause later calls its checkRisk.
		AHUtil.initSDK(context);
		// 获取cityId、phoneNo
		cityId = LX100Utils.getValueFromPref(context,
				LX100Constant.PREF_USER_LOGIN_CITYID);
		opPhone = LX100Utils.getValueFromPref(context,
				LX100Constant.PREF_USER_PHONE);
		resRecordsView = (TextView) findViewById(R.id.res_records_textview);

		// 返回
		titleLeftLayout = (LinearLayout) findViewById(R.id.title_left_layout);
		titleLeftLayout.setVisibility(View.VISIBLE);
		titleLeftBtn = (Button) findViewById(R.id.title_left_btn);
		titleLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 关闭当前界面
				finish();
			}
		});

		radioGroup = (RadioGroup) findViewById(R.id.label_radio_group);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each tab sets currentTag before starting its query, because the handler
						// and the listeners read the tag when the reply arrives.
						switch (checkedId) {
						case R.id.radio_left:
							currentTag = "taokaApply";
							asyncQueryBrandInfo();
							break;
						case R.id.radio_middle:
							currentTag = "taokaAffirm";
							asyncQueryCardAffirmInfo();
							break;
						case R.id.radio_right:
							currentTag = "taokaReport";
							// Picking the report tab always starts again from offset 0, which
							// clears the rows collected earlier.
							asyncQueryCardApplyReport(0);
							break;
						default:
							break;
						}
					}
				});

		titleTextView = (TextView) findViewById(R.id.top_textview);
		titleTextView.setText(R.string.label_tao_ka);

		listView = (ListView) findViewById(R.id.list_view);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadingView = inflater.inflate(
				R.layout.listview_loading, null);

		// listView滚动监听器，有些数据是分页加载的，可以监听是否滑到底部
		listView.setOnScrollListener(new MyScrollListener());

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Only the first two tabs react to taps; tapping a report row does nothing. The
				// tapped item goes into the Intent as an extra, so DimCardType and TaoKaApply must
				// be Serializable or Parcelable.
				if (currentTag.equals("taokaApply")) {
					Intent intent = new Intent();
					// 获取当前选择的模块信息
					DimCardType dimCardType = (DimCardType) adapterView
							.getItemAtPosition(position);
					// 将其存放到TaoKaListActivity界面进行展示
					intent.putExtra("dimCardType", dimCardType);
					intent.setClass(context, TaoKaListActivity.class);
					startActivity(intent);
				} else if (currentTag.equals("taokaAffirm")) {
					Intent intent = new Intent();
					// 获取当前选择的申领确认信息
					TaoKaApply taoKaApply = (TaoKaApply) adapterView
							.getItemAtPosition(position);
					// 将其存放到TaoKaAffirmActivity界面进行展示
					intent.putExtra("taoKaApply", taoKaApply);
					intent.setClass(context, TaoKaAffirmActivity.class);
					startActivity(intent);
				}
			}
		});

		// The checked-change listener fires only on later changes, so the first tab's data is
		// loaded here directly.
		currentTag = "taokaApply";
		asyncQueryBrandInfo();
	}

	// 异步加载模块数据信息
	private void asyncQueryBrandInfo() {
		// A non-null list acts as a cache: switching back to this tab rebuilds the adapter without
		// a request, and a cached empty list shows the empty toast again. The list is null until
		// the first fetch, and it becomes null again when a fetch fails, so in both cases the next
		// visit queries again.
		if (dimCardTypeList != null) {
			if (dimCardTypeList.size() == 0) {
				resRecordsView.setVisibility(View.GONE);
				listView.setAdapter(null);
				LX100Utils.showToast(context, R.string.text_null);
			} else {
				resRecordsView.setVisibility(View.GONE);
				listView.setAdapter(null);
				brandInfoAdapter = new BrandInfoAdapter(context, dimCardTypeList);
				listView.setAdapter(brandInfoAdapter);
			}
		} else {
			// The dialog can be cancelled by the user, but the thread keeps running and its
			// message still arrives.
			progressDialog = ProgressDialog.show(context, null, getResources()
					.getText(R.string.alert_load_waiting), true, true);
			new Thread() {
				@Override
				public void run() {
					// Assigned on the worker thread; the handler reads it only after the message
					// below, in case 0.
					dimCardTypeList = WebServiceUtil.queryAllCardType(context,
							cityId);
					// The codes are 3 for a failed query (null), 2 for an empty result and 0 for
					// card types to show.
					if (dimCardTypeList == null) {
						handler.sendEmptyMessage(3);
					} else if (dimCardTypeList.size() == 0) {
						handler.sendEmptyMessage(2);
					} else {
						handler.sendEmptyMessage(0);
					}
				}
			}.start();
		}
	}

	// 异步加载申领确认数据信息
	private void asyncQueryCardAffirmInfo() {
		// Not cached: every visit to this tab queries again and replaces taoKaApplieList. Success
		// posts code 1.
		progressDialog = ProgressDialog.show(context, null, getResources()
				.getText(R.string.alert_load_waiting), true, true);
		new Thread() {
			@Override
			public void run() {
				taoKaApplieList = WebServiceUtil.queryAllTaoKaoApply(context,
						opPhone);
				if (taoKaApplieList == null) {
					handler.sendEmptyMessage(3);
				} else if (taoKaApplieList.size() == 0) {
					handler.sendEmptyMessage(2);
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		}.start();
	}

	// 异步加载申领报告信息
	public void asyncQueryCardApplyReport(final int start) {
		// The loading footer is shown while a request runs. It is removed again in handler cases 3,
		// 4 and 5.
		listView.addFooterView(loadingView, null, false);
		// Offset 0 means a fresh first page, so the dialog is shown and the collected rows are
		// cleared. A later page keeps its rows and shows only the footer. For example, with 20
		// rows loaded, the scroll listener calls this with 20.
		if (start == 0) {
			progressDialog = ProgressDialog.show(context, null, getResources()
					.getText(R.string.alert_load_waiting), true, true);
			taoKaApplyReportList.clear();
		}
		new Thread() {
			@Override
			public void run() {
				// 获取申领报告
				applyList = WebServiceUtil.queryAllTaoKaoApplyReport(context,
						opPhone, start + "");
				// The page is not merged here; the handler appends it on the main thread. A null
				// page posts 3, the first page posts 4 (new adapter) and a later page posts 5
				// (append and notify).
				if (applyList == null) {
					handler.sendEmptyMessage(3);
				} else {
					if (start == 0) {
						handler.sendEmptyMessage(4);
					} else {
						handler.sendEmptyMessage(5);
					}
				}
			}
		}.start();
	}

	/**
	 * Created as a field during activity construction, so it runs on the main thread's looper;
	 * every what-code touches views only there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 关闭ProgressDialog
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// 申领报告才加载更多数据
			if (currentTag.equals("taokaReport")) {
				// Any reply re-enables paging while the report tab is active, because the scroll
				// listener cleared the flag when it sent the request.
				isAllowLoadDataFlag = true;
			}
			switch (msg.what) {
			case 0:
				resRecordsView.setVisibility(View.GONE);
				listView.setAdapter(null);
				// 加载数据成功后进行显示
				brandInfoAdapter = new BrandInfoAdapter(context,
						dimCardTypeList);
				listView.setAdapter(brandInfoAdapter);
				break;
			case 1:
				resRecordsView.setVisibility(View.GONE);
				listView.setAdapter(null);
				// 加载数据成功后进行显示
				cardApplyInfoAdapter = new CardApplyInfoAdapter(context,
						taoKaApplieList);
				listView.setAdapter(cardApplyInfoAdapter);
				break;
			case 2:
				resRecordsView.setVisibility(View.GONE);
				listView.setAdapter(null);
				LX100Utils.showToast(context, R.string.text_null);
				break;
			case 3:
				resRecordsView.setVisibility(View.GONE);
				listView.setAdapter(null);
				listView.removeFooterView(loadingView);
				LX100Utils.showToast(context, R.string.alert_login_err);
				break;
			case 4:
				// Builds a new adapter over the same taoKaApplyReportList instance that later
				// pages append to. The record line is filled with the server total and the rows
				// shown, for example 57 and 20.
				listView.setAdapter(null);
				// 将申领列表添加到List集合中 (on the main thread, where the list is told of it)
				taoKaApplyReportList.addAll(applyList.getTaoKaApplies());
				// 加载数据成功后进行显示
				cardApplyReportAdapter = new CardApplyReportAdapter(context,
						taoKaApplyReportList);
				listView.setAdapter(cardApplyReportAdapter);
				resRecordsView.setText(String.format(getResources().getString(
						R.string.tip_order_records), applyList
						.getRecordsCount(), cardApplyReportAdapter
						.getCount()));
				resRecordsView.setVisibility(View.VISIBLE);
				listView.removeFooterView(loadingView);
				break;
			case 5:
				// Reuses the existing adapter: it holds the same list instance, so appending and
				// notifying is enough to show the new rows.
				taoKaApplyReportList.addAll(applyList.getTaoKaApplies());
				cardApplyReportAdapter.notifyDataSetChanged();
				resRecordsView.setText(String.format(getResources().getString(
						R.string.tip_order_records), applyList
						.getRecordsCount(), cardApplyReportAdapter
						.getCount()));
				listView.removeFooterView(loadingView);
				break;
			}
		}
	};

	/**
	 * ListView滚动监听器，当最后可视的条目接近adapter的条目总数时，就再次加载数据
	 */
	class MyScrollListener implements AbsListView.OnScrollListener {
		/**
		 * Stores one past the index of the last visible row. For example, first 5 and 10 visible
		 * gives 15, which onScrollStateChanged compares with the row count.
		 */
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// 当前可视的最后一个条目的位置
			mLastItem = firstVisibleItem + visibleItemCount;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 申领报告尚未加载或不在申领报告页时不处理
			if (cardApplyReportAdapter == null || applyList == null || !currentTag.equals("taokaReport")) {
				// Skips when no report has loaded yet or another tab is active, because the report
				// adapter and page stay set after leaving the tab.
				return;
			}
			// 当前可视的最后一个条目接近adapter中的条目个数
			if (mLastItem >= (cardApplyReportAdapter.getCount() - 3)) {
				if (cardApplyReportAdapter.getCount() >= applyList
						.getRecordsCount()) {
					isAllowLoadDataFlag = false;

					// Limited to the idle state, so the end-of-data toast appears once when a
					// scroll settles rather than at each state change.
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						Toast.makeText(context, R.string.tip_load_completed,
								Toast.LENGTH_LONG).show();
					}
				} else {
					// 标志位，当前是否允许加载数据，防止多次加载
					if (isAllowLoadDataFlag) {
						// 以当前条目数作为起始位置继续加载
						asyncQueryCardApplyReport(cardApplyReportAdapter
								.getCount());
						// 将其标志位设置为false，防止再次加载
						isAllowLoadDataFlag = false;
					}
				}

			}
		}
	}

	/**
	 * 模块适配器
	 */
	class BrandInfoAdapter extends BaseAdapter {
		/**
		 * Shares the caller's list rather than copying it, so the adapter shows whatever that list
		 * holds.
		 */
		List<DimCardType> dimCardTypeList;
		private LayoutInflater inflater;

		// 构造函数
		public BrandInfoAdapter(Context context,
				List<DimCardType> dimCardTypeList) {
			this.inflater = LayoutInflater.from(context);
			this.dimCardTypeList = dimCardTypeList;
		}

		// 绘制Item的个数
		@Override
		public int getCount() {
			// A null list counts as zero rows, so an adapter built over null simply shows nothing.
			return dimCardTypeList == null ? 0 : dimCardTypeList.size();
		}

		// 获取Item内容
		@Override
		public Object getItem(int position) {
			return dimCardTypeList == null ? null : dimCardTypeList
					.get(position);
		}

		// 获取Item的Id
		@Override
		public long getItemId(int position) {
			// Rows have no stable ids of their own; the position serves as the id.
			return position;
		}

		// 绘制Item的样式
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CardViewHolder holder;
			// Child views are looked up once per inflated row and kept in the tag, so recycled
			// rows skip findViewById.
			if (convertView == null) {
				holder = new CardViewHolder();
				convertView = inflater.inflate(
						R.layout.tao_ka_apply_listitem, null);
				holder.text1 = (TextView) convertView.findViewById(R.id.text1);
				holder.text2 = (TextView) convertView.findViewById(R.id.text2);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.brand_image);
				convertView.setTag(holder);
			} else {
				holder = (CardViewHolder) convertView.getTag();
			}

			holder.text1.setText(dimCardTypeList.get(position).getBrandName());
			// Card type rows use only the first text line.
			holder.text2.setVisibility(View.GONE);
			// Brand ids 1, 4 and 5 each pick a drawable. Any other id sets no background, so a
			// recycled row keeps the one it had.
			if (dimCardTypeList.get(position).getBrandId() == 1) {
				holder.imageView.setBackgroundResource(R.drawable.tao_ka_qqt);
			} else if (dimCardTypeList.get(position).getBrandId() == 4) {
				holder.imageView.setBackgroundResource(R.drawable.tao_ka_dgdd);
			} else if (dimCardTypeList.get(position).getBrandId() == 5) {
				holder.imageView.setBackgroundResource(R.drawable.tao_ka_szx);
			}

			return convertView;
		}
	}

	/**
	 * 申领确认适配器
	 */
	class CardApplyInfoAdapter extends BaseAdapter {
		List<TaoKaApply> taoKaApplieList;
		private LayoutInflater inflater;

		// 构造函数
		public CardApplyInfoAdapter(Context context,
				List<TaoKaApply> taoKaApplieList) {
			this.inflater = LayoutInflater.from(context);
			this.taoKaApplieList = taoKaApplieList;
		}

		// 绘制Item的个数
		@Override
		public int getCount() {
			return taoKaApplieList == null ? 0 : taoKaApplieList.size();
		}

		// 获取Item内容
		@Override
		public Object getItem(int position) {
			return taoKaApplieList == null ? null : taoKaApplieList
					.get(position);
		}

		// 获取Item的Id
		@Override
		public long getItemId(int position) {
			return position;
		}

		// 绘制Item的样式
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ApplyViewHolder holder;
			if (convertView == null) {
				holder = new ApplyViewHolder();
				convertView = inflater.inflate(
						R.layout.tao_ka_affirm_listitem, null);
				holder.text1 = (TextView) convertView.findViewById(R.id.text1);
				holder.text2 = (TextView) convertView.findViewById(R.id.text2);
				holder.text3 = (TextView) convertView.findViewById(R.id.text3);
				holder.text4 = (TextView) convertView.findViewById(R.id.text4);
				holder.text5 = (TextView) convertView.findViewById(R.id.text5);
				holder.text6 = (TextView) convertView.findViewById(R.id.text6);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.brand_image);
				convertView.setTag(holder);
			} else {
				holder = (ApplyViewHolder) convertView.getTag();
			}

			holder.text1.setText(taoKaApplieList.get(position)
					.getCardPlanName());
			// Each line is a fixed label joined with the raw field value, and a unit suffix where
			// one applies.
			holder.text2.setText("单号：" + taoKaApplieList.get(position).getApplyId());
			holder.text3.setText("数量：" + taoKaApplieList.get(position).getCardAmount()
					+ " 张");
			holder.text4.setText("面值：" + taoKaApplieList.get(position).getCardValue()
					+ " 元");
			holder.text5.setText("扣款：" + taoKaApplieList.get(position).getPayMoney()
					+ " 元");
			holder.text6.setText("申领时间：" + taoKaApplieList.get(position).getApplyTime());
			// Same brand-id-to-drawable mapping as the card type adapter.
			if (taoKaApplieList.get(position).getBrandId() == 1) {
				holder.imageView.setBackgroundResource(R.drawable.tao_ka_qqt);
			} else if (taoKaApplieList.get(position).getBrandId() == 4) {
				holder.imageView.setBackgroundResource(R.drawable.tao_ka_dgdd);
			} else if (taoKaApplieList.get(position).getBrandId() == 5) {
				holder.imageView.setBackgroundResource(R.drawable.tao_ka_szx);
			}

			return convertView;
		}
	}

	/**
	 * 申领报告适配器
	 */
	class CardApplyReportAdapter extends BaseAdapter {
		/**
		 * Holds the activity's taoKaApplyReportList itself, which is why appending there plus
		 * notifyDataSetChanged shows new pages.
		 */
		private List<TaoKaApply> taoKaApplies;
		private LayoutInflater inflater;

		public CardApplyReportAdapter(Context context,
				List<TaoKaApply> taoKaApplies) {
			this.taoKaApplies = taoKaApplies;
			this.inflater = LayoutInflater.from(context);
		}

		// 绘制Item的个数
		@Override
		public int getCount() {
			return taoKaApplies == null ? 0 : taoKaApplies.size();
		}

		// 获取Item内容
		@Override
		public Object getItem(int item) {
			return taoKaApplies == null ? null : taoKaApplies.get(item);
		}

		// 获取Item的Id
		@Override
		public long getItemId(int id) {
			return id;
		}

		// 绘制Item的样式
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ApplyReportHolder holder;
			if (convertView == null) {
				holder = new ApplyReportHolder();
				convertView = inflater.inflate(R.layout.tao_ka_report_listitem,
						null);
				holder.text1 = (TextView) convertView.findViewById(R.id.text1);
				holder.text2 = (TextView) convertView.findViewById(R.id.text2);
				holder.text3 = (TextView) convertView.findViewById(R.id.text3);
				holder.text4 = (TextView) convertView.findViewById(R.id.text4);
				holder.text5 = (TextView) convertView.findViewById(R.id.text5);
				holder.text6 = (TextView) convertView.findViewById(R.id.text6);
				holder.text7 = (TextView) convertView.findViewById(R.id.text7);
				holder.text8 = (TextView) convertView.findViewById(R.id.text8);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.brand_image);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.image);
				convertView.setTag(holder);
			} else {
				holder = (ApplyReportHolder) convertView.getTag();
			}

			holder.text1.setText(taoKaApplies.get(position).getCardPlanName());
			holder.text2.setText("单号：" + taoKaApplies.get(position).getApplyId());
			holder.text3.setText("数量：" + taoKaApplies.get(position).getCardAmount() + " 张");
			holder.text4.setText("面值：" + taoKaApplies.get(position).getCardValue() + " 元");
			holder.text5.setText("扣款：" + taoKaApplies.get(position).getPayMoney() + " 元");
			holder.text6.setText("扣款状态：" + taoKaApplies.get(position).getPayStatusDesc());
			// The status is compared as exact text, so getConfirmStatusDesc must not be null. The
			// not-received status is wrapped in a red font tag, which Html.fromHtml turns into
			// styled text; any other status is plain.
			if (taoKaApplies.get(position).getConfirmStatusDesc().equals("未收货")) {
				holder.text7.setText(Html.fromHtml("收货状态："
						+ "<font color=\"#ff0000\">"
						+ taoKaApplies.get(position).getConfirmStatusDesc()
						+ "</font>"));
			} else {
				holder.text7.setText("收货状态："
						+ taoKaApplies.get(position).getConfirmStatusDesc());
			}
			holder.text8.setText("申领时间：" + taoKaApplies.get(position).getApplyTime());
			if (taoKaApplies.get(position).getBrandId() == 1) {
				holder.imageView.setBackgroundResource(R.drawable.tao_ka_qqt);
			} else if (taoKaApplies.get(position).getBrandId() == 4) {
				holder.imageView.setBackgroundResource(R.drawable.tao_ka_dgdd);
			} else if (taoKaApplies.get(position).getBrandId() == 5) {
				holder.imageView.setBackgroundResource(R.drawable.tao_ka_szx);
			}
			// The image is hidden on every report row after its background is chosen.
			holder.imageView.setVisibility(View.GONE);

			return convertView;
		}
	}

	/**
	 * Caches a card type row's child views; it is stored as the row's tag by BrandInfoAdapter.
	 */
	public final class CardViewHolder {
		private TextView text1;
		private TextView text2;
		private ImageView imageView;
	}

	/**
	 * Caches the child views of an apply row for CardApplyInfoAdapter.
	 */
	public final class ApplyViewHolder {
		private TextView text1;
		private TextView text2;
		private TextView text3;
		private TextView text4;
		private TextView text5;
		private TextView text6;
		private ImageView imageView;
	}

	/**
	 * Caches the child views of a report row for CardApplyReportAdapter.
	 */
	public final class ApplyReportHolder {
		private TextView text1;
		private TextView text2;
		private TextView text3;
		private TextView text4;
		private TextView text5;
		private TextView text6;
		private TextView text7;
		private TextView text8;
		private ImageView image;
		private ImageView imageView;
	}

	@Override
	protected void onPause() {
		// 启动风险监测
		AHUtil.checkRisk(context);
		super.onPause();
	}

}
