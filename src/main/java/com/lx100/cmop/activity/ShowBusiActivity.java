/*
 * Shows the children of the BusiInfo passed in the "busiInfo" extra as a list whose rows can
 * expand into an inline child list. It also offers an autocomplete search box and a search button
 * that opens SearchResultActivity. MyFunctionAdapter records the single expanded row in showIndex.
 * Its getView queries DBUtil for that row's children, builds a FunctionChildAdapter and stretches
 * the nested ListView to full height. Top-level rows either toggle expansion or launch an activity
 * resolved by class name, and child rows with isLeaf 0 open BusiListActivity.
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
 * 展现业务列表
 */
public class ShowBusiActivity extends Activity{
	private Context context = this;
	
	// 标题值
	private TextView titleTextView;
	
	// 标题左侧按钮布局
	private LinearLayout titleLeftLayout;
	
	// 左上角关闭按钮
	private Button backBtn;
	
	// 查询文本框
	private AutoCompleteTextView searchView;
	
	// 搜索按钮
	private Button searchButton;
	
	// 业务列表
	private ListView busiListView;
	
	// 业务信息
	private BusiInfo busiInfo;
	
	// 菜单适配器
	private MyFunctionAdapter myFunctionAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.my_function);
		AHUtil.initSDK(context);

		// This extra is required, because both the title and the top-level child query read from
		// it.
		busiInfo = (BusiInfo)getIntent().getSerializableExtra("busiInfo");
					
		// 标题左侧按钮
		titleLeftLayout = (LinearLayout) this.findViewById(R.id.title_left_layout);
		titleLeftLayout.setVisibility(View.VISIBLE);
		
		backBtn = (Button) this.findViewById(R.id.title_left_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShowBusiActivity.this.finish();
			}
		});
		
		
		// 标题
		titleTextView = (TextView) this.findViewById(R.id.top_textview);
		titleTextView.setText(busiInfo.getBusiName());
				
		// 查询业务信息
        searchView = (AutoCompleteTextView) this.findViewById(R.id.search_view);
        SQLiteDatabase db = DBHelper.getSQLiteDb(context);
        searchView.setAdapter(new AutoCompleteCursorAdapter(ShowBusiActivity.this, db, null, 2));
        searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            // Each suggestion item is a Cursor positioned on the chosen row, and its columns are
            // copied into a new BusiInfo. The "is_gift" column goes into busiPram2, the field
            // SearchResultActivity checks for "0" to mark gifts.
            Cursor c = (Cursor)parent.getItemAtPosition(pos);
            BusiInfo busiInfo = new BusiInfo();
            busiInfo.setBusiCode(c.getString(c.getColumnIndex("busi_code")));
            busiInfo.setBusiName(c.getString(c.getColumnIndex("busi_name")));
            busiInfo.setBusiDesc(c.getString(c.getColumnIndex("busi_desc")));
            busiInfo.setBusiMoney(c.getString(c.getColumnIndex("busi_money")));
            busiInfo.setIsLeaf(c.getInt(c.getColumnIndex("is_leaf")));
            busiInfo.setBusiPram2(c.getString(c.getColumnIndex("is_gift")));
            busiInfo.setRewardFee(c.getString(c.getColumnIndex("reward_fee")));
            busiInfo.setMonth(c.getString(c.getColumnIndex("month")));
            busiInfo.setRewardHf(c.getString(c.getColumnIndex("reward_hf")));
            busiInfo.setMaxRewardHf(c.getString(c.getColumnIndex("max_reward_hf")));
            
			Intent intent = new Intent();
			intent.putExtra("busiInfo", busiInfo);
			intent.setClass(ShowBusiActivity.this.context, BusiRecommendActivity.class);
			
		    startActivity(intent);
        	}
        });

        // 查询按钮
		searchButton = (Button) this.findViewById(R.id.btn_search);
		searchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String keyWord = searchView.getText().toString().trim();

				// An empty or whitespace-only keyword does nothing, so SearchResultActivity always
				// receives non-empty text.
				if(!"".equals(keyWord)){
				    Intent intent = new Intent();
					intent.putExtra("keyWord", keyWord);
					intent.setClass(ShowBusiActivity.this.context, SearchResultActivity.class);
					
				    startActivity(intent);
				}
			}
		});
				
		// 业务列表
		busiListView = (ListView) this.findViewById(R.id.function_list_view);
		// The top-level rows are the children of the incoming item's id, using the same query the
		// adapter later runs for each row's own children.
		myFunctionAdapter = new MyFunctionAdapter(context, DBUtil.queryByParentIdAndDescForNew(context, busiInfo.getId()));
		busiListView.setAdapter(myFunctionAdapter);
		busiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				BusiInfo busiInfo = (BusiInfo) parent.getItemAtPosition(position);
				
				// A showMenu of "1" means the row only expands or collapses. The clicked row view
				// is passed along so the adapter can flip its holder in place.
				if ("1".equals(busiInfo.getShowMenu())) {
					myFunctionAdapter.changeImageVisable(v, position);
				} else {
					Intent intent = new Intent();
					intent.putExtra("busiInfo", busiInfo);
					
					// 类名
					String className = LX100Constant.PACKAGE_NAME + "." + busiInfo.getShowClass();
			    	Class<Activity> c = null;
					try {
						c = (Class<Activity>) Class.forName(className);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
			    	
			    	if (c != null) {
			    		// 登录验证
			    		if ("1".equals(busiInfo.getIsLogin())) {
			    			LX100Utils.isLogin(context, intent, busiInfo.getShowClass(), c);
			    		} else {
			    			intent.setClass(context, c);
			    		}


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
	 * 业务及新资费列表适配器
	 */
	class MyFunctionAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		
		// 当前展开的分组位置
		private int showIndex = -1;
		
		// 业务及新资费列表
		private List<BusiInfo> functionList;
		
		private Context context;
		
		public MyFunctionAdapter(Context context, List<BusiInfo> functionList){
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.functionList = functionList;
		}
		
		@Override
		public int getCount() {
			return functionList == null ? 0 : functionList.size();
		}

		@Override
		public Object getItem(int position) {
			return functionList == null ? new BusiInfo() : functionList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GroupHolder groupHolder;
			// Recycled rows reuse the GroupHolder stored in the view tag, and changeImageVisable
			// reads that same tag from the clicked view.
			if(convertView == null){
				groupHolder = new GroupHolder();
				convertView = inflater.inflate(R.layout.function_listview_item, null);
				
				groupHolder.busiLogo = (ImageView)convertView.findViewById(R.id.busi_logo);
				groupHolder.busiName = (TextView)convertView.findViewById(R.id.busi_name);
				groupHolder.itemImage = (ImageView)convertView.findViewById(R.id.item_image);
				groupHolder.itemLinearLayout = (LinearLayout)convertView.findViewById(R.id.item_linear_layout);
				groupHolder.listView = (ListView)convertView.findViewById(R.id.child_list_view);
				
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder)convertView.getTag();
			}
			
			// 当前业务
			BusiInfo busiInfo = functionList.get(position);
			
			// 设置背景
			if(position%2 == 1){
				// Odd positions are drawn white and even ones with background_color.
				// FunctionChildAdapter uses the parent row's position, so the nested rows match
				// their group.
				convertView.setBackgroundColor(Color.WHITE);    
			} else {
				convertView.setBackgroundColor(getResources().getColor(R.color.background_color));  
			}
			
			// 有二级图标和 parentOtherId 时取二级图标，否则取一级图标，都没有则隐藏
			groupHolder.busiLogo.setVisibility(View.VISIBLE);
			// The logo is made visible again before this check because a recycled row may have
			// been hidden by an earlier item with no icon.
			if(busiInfo.getBusiSecondIcon() == null || busiInfo.getParentOtherId() == null || "".equals(busiInfo.getBusiSecondIcon()) || "".equals(busiInfo.getParentOtherId())){
				if(busiInfo.getBusiIcon() == null || "".equals(busiInfo.getBusiIcon())){
					groupHolder.busiLogo.setVisibility(View.GONE);
				} else {
					groupHolder.busiLogo.setBackgroundResource(LX100Utils.getDrawableIdByName(busiInfo.getBusiIcon(), R.drawable.busi_card));
				}
			} else {
				groupHolder.busiLogo.setBackgroundResource(LX100Utils.getDrawableIdByName(busiInfo.getBusiSecondIcon(), R.drawable.busi_card));
			}
			
			groupHolder.busiName.setText(busiInfo.getBusiName());
			
			groupHolder.itemImage.setBackgroundResource(R.drawable.arrow_up);
			
			// The expanded state comes only from showIndex. This is why notifyDataSetChanged in
			// changeImageVisable collapses the previously open row and expands the new one.
			if(showIndex == position){
				groupHolder.itemLinearLayout.setVisibility(View.VISIBLE);
				groupHolder.itemImage.setBackgroundResource(R.drawable.arrow_down);
			} else{
				groupHolder.itemLinearLayout.setVisibility(View.GONE);
				groupHolder.itemImage.setBackgroundResource(R.drawable.arrow_up);
			}
			
			// 子列表内容
			List<BusiInfo> childBusiList = DBUtil.queryByParentIdAndDescForNew(context, busiInfo.getId());
			
			if(childBusiList != null && childBusiList.size() > 0){
				FunctionChildAdapter functionChildAdapter = new FunctionChildAdapter(context, childBusiList, position);
				groupHolder.listView.setAdapter(functionChildAdapter);
				
				// 子列表点击监听
				groupHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						BusiInfo busiInfo = (BusiInfo) parent.getItemAtPosition(position);
						Intent intent = new Intent();
						intent.putExtra("busiInfo", busiInfo);
						// Only children with isLeaf 0 start BusiListActivity; tapping any other
						// child does nothing.
						if(busiInfo.getIsLeaf() == 0){
							intent.setClass(context, BusiListActivity.class);
						
							startActivity(intent);
						} 
					}
				});
				
				// 设置二级菜单的高度
				setListViewHeightBaseOnChildren(groupHolder.listView);
			}
			
			return convertView;
		}
		
		// 改变 layout 的显示状态
		public void changeImageVisable(View v, int position) {
			// 当点击与屏幕当前同一个组时，改变其显示状态
			if (showIndex == position) {
				GroupHolder groupHolder = (GroupHolder)v.getTag();
				if (groupHolder.itemLinearLayout.getVisibility() == View.VISIBLE) {
					groupHolder.itemLinearLayout.setVisibility(View.GONE);
					groupHolder.itemImage.setBackgroundResource(R.drawable.arrow_up);
				} else {
					groupHolder.itemLinearLayout.setVisibility(View.VISIBLE);
					groupHolder.itemImage.setBackgroundResource(R.drawable.arrow_down);
				}
			} else {
				showIndex = position;
				notifyDataSetChanged();
			}
		}
		
		/**
		 * 计算 ListView 的大小
		 * @param listView
		 */
		public void setListViewHeightBaseOnChildren(ListView listView) {
			// 获取 ListView 对应的 Adapter
			ListAdapter listAdapter = listView.getAdapter();
			if (listAdapter != null) {
				int totalHeight = 0;
				// measure(0, 0) passes unspecified measure specs, so each child reports its
				// natural height.
				for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回条数
					View listitem = listAdapter.getView(i, null, listView);
					listitem.measure(0, 0); // 计算子项 View 的宽高
					totalHeight += listitem.getMeasuredHeight(); // 统计所有子项的总高度
				}
			
				// There are count - 1 dividers between count items. For example, three children of
				// 60px each with a 1px divider give 180 + 2 = 182. The method is called only when
				// the child list is non-empty, so the multiplier is at least 0.
				int totalDividerHeight = listView.getDividerHeight() * (listAdapter.getCount() - 1);
				// listView.getDividerHeight()获取子项间分隔符占用的高度
				// params.height最后得到整个 ListView完整显示需要的高度
				ViewGroup.LayoutParams params = listView.getLayoutParams();
				params.height = totalHeight + totalDividerHeight;
				listView.setLayoutParams(params);
			}
		}
	}
	
	/**
	 * 业务及新资费列表组
	 */
	public final class GroupHolder {
		private TextView busiName;
		private ImageView itemImage;
		private ImageView busiLogo;
		private ListView listView;
		private LinearLayout itemLinearLayout;
	}
	
	/**
	 * 业务及新资费子业务列表适配器
	 */
	class FunctionChildAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		
		private List<BusiInfo> functionChildList;
		
		// 父级列表位置
		private int parentPosition;
		
		/**
		 * parentPosition is used only to stripe child rows with the same color as their parent
		 * row.
		 */
		public FunctionChildAdapter(Context context,List<BusiInfo> functionChildList, int parentPosition){
			inflater = LayoutInflater.from(context);
			this.functionChildList = functionChildList;
			this.parentPosition = parentPosition;
		}
		
		@Override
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
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			ItemHolder itemHolder;
			if(convertView == null){
				itemHolder = new ItemHolder();
				convertView = inflater.inflate(R.layout.function_child_listview_item, null);
				itemHolder.busiName = (TextView)convertView.findViewById(R.id.busi_name);
				
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ItemHolder)convertView.getTag();
			}
			
			// 设置背景
			if(parentPosition%2 == 1){
				convertView.setBackgroundColor(Color.WHITE);    
			} else {
				convertView.setBackgroundColor(getResources().getColor(R.color.background_color));  
			}
			
			// 当前子业务
			BusiInfo busiInfo = functionChildList.get(position);

			itemHolder.busiName.setText(busiInfo.getBusiName());
			
			return convertView;
		}
		
	}
	
	/**
	 * 业务及新资费列表项
	 */
	public final class ItemHolder {
		private TextView busiName;
	}
	
}
