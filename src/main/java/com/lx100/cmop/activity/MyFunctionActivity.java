/*
 * Shows a function menu read from the local database, with a keyword search above it. The search
 * box uses AutoCompleteCursorAdapter on the SQLite database. Picking a suggestion copies cursor
 * columns into a BusiInfo and opens BusiRecommendActivity, while the search button sends the
 * trimmed keyword to SearchResultActivity. The main list holds entries whose parent id is -102,
 * and each row embeds a child list of entries whose parent is that row's id. Tapping a row either
 * expands it, when showMenu is "1", or opens the class named by showClass, passing through a login
 * step when isLogin is "1".
 */
package com.lx100.cmop.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.misarel.ahsdk.AHUtil;
import com.lx100.cmop.db.DBHelper;
import com.lx100.cmop.db.DBUtil;
import com.lx100.cmop.pojo.BusiInfo;
import com.lx100.cmop.util.LX100Constant;
import com.lx100.cmop.util.LX100Utils;

import java.util.List;

/**
 * 我的功能
 * 
 */
public class MyFunctionActivity extends Activity {

	private Context context = this;
	private TextView titleTextView;
	private ListView functionListView;
	private MyFunctionAdapter myFunctionAdapter;
	private Button searchButton;
	private AutoCompleteTextView searchView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.my_function);
		AHUtil.initSDK(context);
		titleTextView = (TextView) this.findViewById(R.id.top_textview);
		titleTextView.setText(R.string.label_mylx100);
		searchView = (AutoCompleteTextView) this.findViewById(R.id.search_view);
		SQLiteDatabase db = DBHelper.getSQLiteDb(context);
		AutoCompleteCursorAdapter adapter = new AutoCompleteCursorAdapter(this,
				db, null, 2);
		searchView.setAdapter(adapter);
		searchView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> adapterView,
							View view, int pos, long _id) {
						// The item at pos is the adapter's Cursor moved to the chosen row. Columns
						// are read by name, so any column missing from the query makes
						// getColumnIndex return -1 and the read fail.
						Cursor c = (Cursor) adapterView
								.getItemAtPosition(pos);
						BusiInfo busiInfo = new BusiInfo();
						busiInfo.setBusiCode(c.getString(c
								.getColumnIndex("busi_code")));
						busiInfo.setBusiName(c.getString(c
								.getColumnIndex("busi_name")));
						busiInfo.setBusiDesc(c.getString(c
								.getColumnIndex("busi_desc")));
						busiInfo.setBusiMoney(c.getString(c
								.getColumnIndex("busi_money")));
						busiInfo.setIsLeaf(c.getInt(c.getColumnIndex("is_leaf")));
						// The is_gift column is stored in the busiPram2 field.
						busiInfo.setBusiPram2(c.getString(c
								.getColumnIndex("is_gift")));
						busiInfo.setRewardFee(c.getString(c.getColumnIndex("reward_fee")));//消费额度
						busiInfo.setMonth(c.getString(c.getColumnIndex("month")));
						busiInfo.setRewardHf(c.getString(c.getColumnIndex("reward_hf")));//每户每月奖励
						busiInfo.setMaxRewardHf(c.getString(c.getColumnIndex("max_reward_hf")));//每户每月总包干
						
						Intent intent = new Intent();
						// The whole BusiInfo goes into the Intent as an extra, so the receiving
						// activity reads it back under the "busiInfo" key.
						intent.putExtra("busiInfo", busiInfo);
						intent.setClass(context, BusiRecommendActivity.class);
						startActivity(intent);

					}
				});
		// 搜索
		searchButton = (Button) findViewById(R.id.btn_search);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so input of only spaces starts nothing.
				String keyWord = searchView.getText().toString().trim();
				// 跳转至查询结果界面
				if (!"".equals(keyWord)) {
					Intent intent = new Intent();
					intent.putExtra("keyWord", keyWord);
					intent.setClass(context, SearchResultActivity.class);
					startActivity(intent);
				}
			}
		});
		functionListView = (ListView) this.findViewById(R.id.function_list_view);
		// Top-level entries are the rows whose parent id is -102. If the query returns null, the
		// adapter treats the list as empty.
		myFunctionAdapter = new MyFunctionAdapter(context, DBUtil.queryByParentIdForNew(context, -102));
		functionListView.setAdapter(myFunctionAdapter);
		functionListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long _id) {
						BusiInfo busiInfo = (BusiInfo) adapterView
								.getItemAtPosition(position);
						// A showMenu of "1" marks a group whose children are listed inside its
						// row. The tap only expands or collapses that row instead of opening a
						// screen.
						if ("1".equals(busiInfo.getShowMenu())) {
							myFunctionAdapter.changeImageVisable(view, position);
						} else {
							Intent intent = new Intent();
							intent.putExtra("busiInfo", busiInfo);
							// showClass is joined to LX100Constant.PACKAGE_NAME with a dot to form
							// the class name. If Class.forName cannot find it, the stack trace is
							// printed, cls stays null and nothing is started.
							String className = LX100Constant.PACKAGE_NAME + "."
									+ busiInfo.getShowClass();
							Class<Activity> cls = null;
							try {
								cls = (Class<Activity>) Class
										.forName(className);
							} catch (ClassNotFoundException e) {
								e.printStackTrace();
							}
							if (cls != null) {
								if ("1".equals(busiInfo.getIsLogin())) {
									// Entries with id -37 and -38 skip LX100Utils.isLogin. The
									// intent goes straight to LoginActivity, with the target class
									// name in the "activity" extra.
									if(busiInfo.getId() != -37 && busiInfo.getId() != -38){
										LX100Utils.isLogin(context, intent,
												busiInfo.getShowClass(), cls);
									}else{
										intent.putExtra("activity", busiInfo.getShowClass());
										intent.setClass(context, LoginActivity.class);
									}
								} else {
									intent.setClass(context, cls);
								}
								// One startActivity call serves all three branches. After isLogin,
								// the intent is started with whatever target that call left on it.
								startActivity(intent);
							}
						}
					}
				});
	}

	@Override
	protected void onPause() {
		AHUtil.checkRisk(context);
		super.onPause();
	}
	
	/**
	 * Caches the views of one top-level row, including the nested child ListView and the layout
	 * around it. getView and changeImageVisable both reach them through the row's tag.
	 */
	public final class GroupHolder {
		private ImageView busiLogo;
		private TextView busiName;
		private ImageView itemImage;
		private LinearLayout itemLinearLayout;
		private ListView listView;
	}

	public final class ItemHolder {
		private TextView busiName;
	}

	class MyFunctionAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		private List<BusiInfo> functionList;
		/**
		 * Position of the row chosen for expansion, or -1 before any group is tapped. Only this
		 * row shows its child area when rows are bound.
		 */
		private int showIndex = -1;

		public MyFunctionAdapter(Context context, List<BusiInfo> functionList) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.functionList = functionList;
		}

		public int getCount() {
			return functionList == null ? 0 : functionList.size();
		}

		@Override
		public Object getItem(int position) {
			// With no list this returns an empty BusiInfo instead of throwing. getCount is 0 in
			// that case, so the list does not normally ask for items.
			return functionList == null ? new BusiInfo() : functionList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GroupHolder groupHolder;
			if (convertView == null) {
				groupHolder = new GroupHolder();
				convertView = inflater.inflate(R.layout.function_listview_item,
						null);
				groupHolder.busiLogo = (ImageView) convertView
						.findViewById(R.id.busi_logo);
				groupHolder.busiName = (TextView) convertView
						.findViewById(R.id.busi_name);
				groupHolder.itemImage = (ImageView) convertView
						.findViewById(R.id.item_image);
				groupHolder.itemLinearLayout = (LinearLayout) convertView.findViewById(R.id.item_linear_layout);
				groupHolder.listView = (ListView) convertView.findViewById(R.id.child_list_view);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}
			final BusiInfo busiInfo = functionList.get(position);
			// Rows alternate colours: odd positions are white and even ones use background_color.
			// FunctionChildAdapter repeats the parent row's colour for its children.
			if(position % 2 == 1){
				convertView.setBackgroundColor(Color.WHITE);
			}else{
				convertView.setBackgroundColor(getResources().getColor(R.color.background_color));
			}
			// The icon is found by name, with busi_card as the fallback drawable.
			groupHolder.busiLogo.setBackgroundResource(LX100Utils
					.getDrawableIdByName(busiInfo.getBusiIcon(),
							R.drawable.busi_card));
			groupHolder.busiName.setText(busiInfo.getBusiName());
			groupHolder.itemImage.setBackgroundResource(R.drawable.arrow_up);
			
			// The child area and arrow are set on every bind, because a recycled view may still
			// carry another row's state.
			if(showIndex == position){
				groupHolder.itemLinearLayout.setVisibility(View.VISIBLE);
				groupHolder.itemImage.setBackgroundResource(R.drawable.arrow_down);
			}else{
				groupHolder.itemLinearLayout.setVisibility(View.GONE);
				groupHolder.itemImage.setBackgroundResource(R.drawable.arrow_up);
			}
			// Children are read from the database by this row's id each time the row is bound.
			List<BusiInfo> childBusiList = DBUtil.queryByParentIdAndDescForNew(
					context, busiInfo.getId());
			if(childBusiList !=null && childBusiList.size() > 0){
				FunctionChildAdapter functionChildAdapter = new FunctionChildAdapter(context, childBusiList, position);
				groupHolder.listView.setAdapter(functionChildAdapter);
				// Child taps use the same class lookup and login branch as top-level taps. They
				// have no expand case and no special handling for ids -37 and -38.
				groupHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long _id) {
						BusiInfo busiInfo = (BusiInfo) adapterView
								.getItemAtPosition(position);
						Intent intent = new Intent();
						intent.putExtra("busiInfo", busiInfo);
						String className = LX100Constant.PACKAGE_NAME + "."
								+ busiInfo.getShowClass();
						Class<Activity> cls = null;
						try {
							cls = (Class<Activity>) Class
									.forName(className);
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
						if (cls != null) {
							if ("1".equals(busiInfo.getIsLogin())) {
								LX100Utils.isLogin(context, intent,
										busiInfo.getShowClass(), cls);
							} else {
								intent.setClass(context, cls);
							}
							startActivity(intent);
						}
					}
				});
				// A ListView nested in a list row would not size itself to its content, so its
				// height is set from its items.
				setListViewHeightBaseOnChildren(groupHolder.listView);
			}
			return convertView;
		}

		/**
		 * Tapping the already chosen row toggles its child area directly on the tapped view,
		 * without rebinding. Tapping any other row makes it the chosen one and rebinds all rows,
		 * which closes the previous one. For example, from -1, tapping row 2 sets showIndex to 2
		 * and opens it. Tapping row 2 again closes it while showIndex stays 2, so a later rebind
		 * shows it open again.
		 */
		public void changeImageVisable(View view, int position) {
			if(showIndex == position){
				GroupHolder groupHolder = (GroupHolder) view.getTag();
				if(groupHolder.itemLinearLayout.getVisibility() == View.VISIBLE){
					groupHolder.itemLinearLayout.setVisibility(View.GONE);
					groupHolder.itemImage.setBackgroundResource(R.drawable.arrow_up);
				}else{
					groupHolder.itemLinearLayout.setVisibility(View.VISIBLE);
					groupHolder.itemImage.setBackgroundResource(R.drawable.arrow_down);
				}
			}else{
				showIndex = position;
				notifyDataSetChanged();
			}
		}
		
		// 动态设置listview的高度
		public void setListViewHeightBaseOnChildren(ListView listView) {   
		     // 获取ListView对应的Adapter   
		     ListAdapter listAdapter = listView.getAdapter();    
		     if (listAdapter == null) {   
		         return;   
		     }    
		     int totalHeight = 0;    
		     // Every item view is built fresh from the adapter only to be measured. measure(0, 0)
		     // passes UNSPECIFIED specs, so each item reports its natural height.
		     for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目   
		         View listItem = listAdapter.getView(i, null, listView);   
		         listItem.measure(0, 0); // 计算子项View 的宽高   
		         totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度    
		     }    
		     ViewGroup.LayoutParams params = listView.getLayoutParams();
		     // Dividers are counted only between items. For example, three items of 40px with a
		     // 1px divider give 120 + 2 = 122.
		     params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		     // listView.getDividerHeight()获取子项间分隔符占用的高度   
		     // params.height最后得到整个ListView完整显示需要的高度   
		     listView.setLayoutParams(params);   
		 }  
	}
	
	
	class FunctionChildAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<BusiInfo> functionChildList;
		/**
		 * Index of the parent row, used only to match the parent's background colour.
		 */
		private int parentPosition;

		public FunctionChildAdapter(Context context, List<BusiInfo> functionChildList, int parentPosition) {
			this.inflater = LayoutInflater.from(context);
			this.functionChildList = functionChildList;
			this.parentPosition = parentPosition;
		}

		public int getCount() {
			return functionChildList == null ? 0 : functionChildList.size();
		}

		@Override
		public Object getItem(int position) {
			return functionChildList == null ? new BusiInfo() : functionChildList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder itemHolder;
			if (convertView == null) {
				itemHolder = new ItemHolder();
				convertView = inflater.inflate(R.layout.function_child_listview_item, null);
				itemHolder.busiName = (TextView) convertView.findViewById(R.id.busi_name);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ItemHolder) convertView.getTag();
			}
			// Uses the parent's position rather than the child's own, so all children of one group
			// share the group's colour.
			if(parentPosition % 2 == 1){
				convertView.setBackgroundColor(Color.WHITE);
			}else{
				convertView.setBackgroundColor(getResources().getColor(R.color.background_color));
			}
			BusiInfo busiInfo = functionChildList.get(position);
			itemHolder.busiName.setText(busiInfo.getBusiName());
			return convertView;
		}
	}
}
