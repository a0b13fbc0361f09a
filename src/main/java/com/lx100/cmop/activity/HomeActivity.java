/*
 * Home screen that lists up to two locally stored notices, two grids of business entries read from
 * the local database, a search box with database-backed suggestions, and login or logout popups.
 * When the launching intent asks for it, queryNewPublicInfo fetches notices on a worker thread and
 * sends message 0 to the handler. The handler then stores any new notices, saves the check time
 * and rebuilds the notice list on the main thread. The worker thread and the handler share the
 * fields publicInfoList, dataVersion and progressDialog. Clicks in the grids build an activity
 * class name from the entry's show class, load it by reflection and open that screen.
 */
package com.lx100.cmop.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.misarel.ahsdk.AHUtil;
import com.lx100.cmop.db.DBHelper;
import com.lx100.cmop.db.DBUtil;
import com.lx100.cmop.pojo.BusiInfo;
import com.lx100.cmop.pojo.PublicInfo;
import com.lx100.cmop.util.LX100Constant;
import com.lx100.cmop.util.LX100Utils;
import com.lx100.cmop.util.WebServiceUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeActivity extends Activity {
    
    /**
     * The activity itself, shared by every listener and adapter and also handed to WebServiceUtil
     * from the worker thread.
     */
    private Context context = this;
    
    private Button locationBtn;
    
    private Button moreBtn;
    
    private Button miniBtn;
    
    private ImageButton loginImgBtn;
    
    private AutoCompleteTextView searchView;
    
    private Button searchButton;
    
    /**
     * Assigned by the worker thread in queryNewPublicInfo before it sends message 0, and read only
     * by the handler after that message arrives.
     */
    private List<PublicInfo> publicInfoList;
    
    /**
     * The version sent to the server, taken from preferences or from the current time. After a
     * non-empty reply the same value is written back to preferences, so a stored value is kept
     * unchanged rather than advanced.
     */
    private String dataVersion;
    
    /**
     * Shown by queryNewPublicInfo and dismissed by the handler on any message, whatever its what
     * value.
     */
    private ProgressDialog progressDialog = null;
    
    private PublicAdapter publicAdapter;
    
    private ListView publicListView;
    
    private GridView commonBusiGridView;
    
    private GridView quickOrderGridView;
    
    private BusiAdapter commonBusiAdapter;
    
    private BusiAdapter quickOrderBusiAdapter;
    
    /**
     * Logout popup, used when LX100Utils.isLogin reports a logged-in user.
     */
    private PopupWindow popupWindow;
    
    /**
     * Login and register popup, used when no user is logged in.
     */
    private PopupWindow showPopupWindow;
    
    /**
     * Built without a Looper argument, so it binds to the thread that creates the activity, the
     * main thread. Its messages therefore run there and may touch views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Only what 0 is handled. Any other value just dismisses the dialog.
            switch (msg.what) {
                case 0:
                    // Local notices are replaced only when the server returns new ones. When it
                    // returns null or an empty list they stay, and the stored check time is not
                    // moved forward, so the next query reuses the earlier version value.
                    if (publicInfoList != null && publicInfoList.size() != 0) {
                        // 删除本地数据
                        DBUtil.deleteAllPublicInfo(context);
                        
                        // 请求时间保存到本地
                        LX100Utils.saveValueToPref(context, LX100Constant.PUBLIC_CHECK_TIME, dataVersion);
                        
                        // 保存最新数据
                        for (PublicInfo publicInfo : publicInfoList) {
                            DBUtil.insertPublicInfo(context, publicInfo);
                        }
                    }
                    
                    // 刷新界面
                    publicAdapter = new PublicAdapter(context, getPublicList());
                    publicListView.setAdapter(publicAdapter);
                    
                    break;
            
                default:
                    break;
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        super.setContentView(R.layout.home);
        //风控初始化
 		AHUtil.initSDK(context);
        
        // 判断是否有新公告，如果有则删除老公告，重新保存，否则不处理
        String flag = getIntent().getStringExtra("flag");
        // New notices are fetched only when the launching intent carries flag "yes". Otherwise the
        // list shows the notices already stored locally.
        if (flag != null && "yes".equals(flag)) {
            // Called before publicListView is assigned further down. This is fine because the
            // handler runs on this same main thread and cannot process message 0 until onCreate
            // has returned.
            queryNewPublicInfo();
        }
        
        // 初始化定位城市
        locationBtn = (Button) findViewById(R.id.title_left_btn);
        locationBtn.setVisibility(View.VISIBLE);
        
        // 定位城市点击事件
        locationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(context, CitySelectActivity.class);
                startActivity(intent);
            }
        });
        
        // 登录入口按钮
        loginImgBtn = (ImageButton) findViewById(R.id.title_right_btn);
        loginImgBtn.setVisibility(View.VISIBLE);
        loginImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Chooses the popup by login state: the logout popup when logged in, the login or
                // register popup otherwise.
                if (LX100Utils.isLogin(context)) {
                    getPopWindow();
                } else {
                    showPopWindow();
                }
            }
        });
        
        searchView = (AutoCompleteTextView) findViewById(R.id.search_view);
        // The suggestions come from a cursor adapter over this database. The column names read in
        // the item click below must exist in the adapter's query.
        SQLiteDatabase db = DBHelper.getSQLiteDb(context);
        AutoCompleteCursorAdapter adapter = new AutoCompleteCursorAdapter(this, db, null, 2);
        searchView.setAdapter(adapter);
        searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long _id) {
                // Each suggestion item is a Cursor already moved to the chosen row. Its columns
                // are copied into a BusiInfo by name, and is_gift goes into BusiPram2.
                Cursor c = (Cursor) adapterView.getItemAtPosition(pos);
                // 转换成BusiInfo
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
                intent.setClass(context, BusiRecommendActivity.class);
                startActivity(intent);
            }
        });
        
        searchButton = (Button) findViewById(R.id.btn_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // The text is trimmed first, so a blank or whitespace-only keyword starts nothing.
                String keyWord = searchView.getText().toString().trim();
                if (!"".equals(keyWord)) {
                    Intent intent = new Intent();
                    intent.putExtra("keyWord", keyWord);
                    intent.setClass(context, SearchResultActivity.class);
                    startActivity(intent);
                }
            }
        });
        
        // 更多点击事件
        moreBtn = (Button) findViewById(R.id.more_btn);
        moreBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(context, PublicListActivity.class);
                startActivity(intent);
            }
        });
        
        // 打开外部链接
        miniBtn = (Button) findViewById(R.id.miniBtn);
        miniBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The target address comes from a string resource. ACTION_VIEW lets the system
                // pick the app that opens it.
                Uri uri = Uri.parse(getResources().getString(R.string.miniUrl));  
                Intent intent = new Intent();  
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(intent);
            }
        });
        
        // 初始化公告
        publicListView = (ListView) findViewById(R.id.public_list_view);
        // With flag "yes" the list stays empty here and the handler fills it after the fetch. For
        // any other flag, including null, the stored notices show at once.
        if (!"yes".equals(flag)) {
            publicAdapter = new PublicAdapter(context, getPublicList());
            publicListView.setAdapter(publicAdapter);
        }
        
        // 监听item
        publicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long _id) {
                // Returns the PublicInfo from PublicAdapter.getItem, which is passed to the detail
                // screen as a serializable or parcelable extra.
                PublicInfo publicInfo = (PublicInfo) adapterView.getItemAtPosition(position);
                Intent intent = new Intent();
                intent.setClass(context, PublicInfoActivity.class);
                intent.putExtra("publicInfo", publicInfo);
                startActivity(intent);
            }
        });
        
        // 常用业务
        commonBusiGridView = (GridView) findViewById(R.id.common_recommend_grid_view);
        // Loads entries under parent id -100. Type "1" makes the adapter fall back to the
        // busi_pay_money icon.
        commonBusiAdapter = new BusiAdapter(context, DBUtil.queryByParentIdForNew(context, -100), "1");
        commonBusiGridView.setAdapter(commonBusiAdapter);
        commonBusiGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long _id) {
                BusiInfo busiInfo = (BusiInfo) adapterView.getItemAtPosition(position);
                Intent intent = new Intent();
                intent.putExtra("busiInfo", busiInfo);
                
                // For example, a show class of "FooActivity" gives PACKAGE_NAME + ".FooActivity".
                // If no such class exists, the exception is printed, activityClass stays null and
                // the click does nothing.
                String className = LX100Constant.PACKAGE_NAME + "." + busiInfo.getShowClass();
                Class<Activity> activityClass = null;
                try {
                    activityClass = (Class<Activity>) Class.forName(className);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                
                if (activityClass != null) {
                    // Entries marked "1" need login. The intent is handed to LX100Utils.isLogin
                    // along with the target, and whatever intent comes back is started as it
                    // stands. Other entries go straight to their class.
                    if ("1".equals(busiInfo.getIsLogin())) {
                        LX100Utils.isLogin(context, intent, busiInfo.getShowClass(), activityClass);
                    } else {
                        intent.setClass(context, activityClass);
                    }
                    startActivity(intent);
                }
            }
        });
        
        // 快速办理
        quickOrderGridView = (GridView) findViewById(R.id.quick_order_grid_view);
        // Loads entries under parent id -101. Type "2" makes the adapter fall back to the
        // busi_fee_change icon.
        quickOrderBusiAdapter = new BusiAdapter(context, DBUtil.queryByParentIdForNew(context, -101), "2");
        quickOrderGridView.setAdapter(quickOrderBusiAdapter);
        quickOrderGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long _id) {
                // Same dispatch as the common grid listener. Any change to one should be made in
                // the other.
                BusiInfo busiInfo = (BusiInfo) adapterView.getItemAtPosition(position);
                Intent intent = new Intent();
                intent.putExtra("busiInfo", busiInfo);
                
                String className = LX100Constant.PACKAGE_NAME + "." + busiInfo.getShowClass();
                Class<Activity> activityClass = null;
                try {
                    activityClass = (Class<Activity>) Class.forName(className);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                
                if (activityClass != null) {
                    if ("1".equals(busiInfo.getIsLogin())) {
                        LX100Utils.isLogin(context, intent, busiInfo.getShowClass(), activityClass);
                    } else {
                        intent.setClass(context, activityClass);
                    }
                    startActivity(intent);
                }
            }
        });
    }
    
    /**
     * Reads every stored notice and copies the first two in query order. For example, five rows
     * give indices 0 and 1, and the loop breaks at index 2. One row gives a one-item list, and no
     * rows give an empty list.
     */
    public List<PublicInfo> getPublicList() {
        List<PublicInfo> publicInfoList = DBUtil.queryPublicInfo(context);
        List<PublicInfo> returnList = new ArrayList<PublicInfo>();
        
        // 最多显示两条
        for (int i = 0; i < publicInfoList.size(); i++) {
            if (i != 2) {
                returnList.add(publicInfoList.get(i));
            } else {
                break;
            }
        }
        return returnList;
    }
    
    /**
     * Takes the stored check time as the version, or the current time as a 14-digit yyyyMMddHHmmss
     * string when none is stored. It then shows a progress dialog and starts the fetch thread,
     * which reports back through message 0.
     */
    public void queryNewPublicInfo() {
        
        dataVersion = LX100Utils.getValueFromPref(context, LX100Constant.PUBLIC_CHECK_TIME);
        if (dataVersion == null || "".equals(dataVersion)) {
            // 取当前系统时间，格式yyyyMMddHHmmss
            dataVersion = LX100Utils.formatDateToString("yyyyMMddHHmmss", new Date());
        }
        
        // Indeterminate and cancelable, so the user can close the dialog. The thread still runs,
        // and the handler still stores the results and rebuilds the list.
        progressDialog =
                ProgressDialog.show(context, null, getResources().getText(R.string.alert_load_waiting), true, true);
        
        new Thread() {
            public void run() {
                // 请求服务器，取得最新公告信息
                publicInfoList = WebServiceUtil.queryNewPublicInfo(context, dataVersion);
                handler.sendEmptyMessage(0);
            }
        }.start();
    }
    
    /*
     * 显示下拉列表
     */
    private void getPopWindow() {
        // Acts as a toggle. A visible popup is dismissed. Otherwise a new popup is built, so each
        // opening inflates fresh views.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            initPopWindow();
        }
    }

    /*
     * 创建下拉列表
     */
    private void initPopWindow() {
        // Inflates the logout popup and puts the phone number saved in preferences on it. It sets
        // the popup as focusable and touchable outside, with a background drawable, so that
        // tapping outside closes it, then drops it below the login button offset by 10 and 1
        // pixels.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View popView = layoutInflater.inflate(R.layout.alert_login, null);
        
        // 从SharedPreferences中获得手机号码
        String opPhone = LX100Utils.getValueFromPref(context, LX100Constant.PREF_USER_PHONE);
        TextView loginPhoneTextView = (TextView) popView.findViewById(R.id.login_phone);
        loginPhoneTextView.setText(opPhone);
        
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pp_bg));
        popupWindow.showAsDropDown(loginImgBtn, 10, 1);
        
        // 退出
        TextView loginOut = (TextView) popView.findViewById(R.id.login_out);
        loginOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the logout so it does not stay on screen.
                popupWindow.dismiss();
                loginOut();
            }
        });
    }
    
    public void showPopWindow() {
        // Same toggle as getPopWindow, applied to the login or register popup.
        if (showPopupWindow != null && showPopupWindow.isShowing()) {
            showPopupWindow.dismiss();
        } else {
            initShowPopWindow();
        }
    }
    
    /**
     * Builds the login or register popup with the same window settings and placement as the logout
     * popup.
     */
    public void initShowPopWindow() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View popView = layoutInflater.inflate(R.layout.show_login, null);

        showPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        showPopupWindow.setFocusable(true);
        showPopupWindow.setOutsideTouchable(true);
        showPopupWindow.update();

        showPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pp_bg));
        showPopupWindow.showAsDropDown(loginImgBtn, 10, 1);
        
        TextView loginText = (TextView) popView.findViewById(R.id.login_text);
        loginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(context, UserLoginActivity.class);
                // Passes an "activity" extra with the value "mainActivity" to the login screen
                // along with the request.
                intent.putExtra("activity", "mainActivity");
                HomeActivity.this.startActivity(intent);
                // The login choice closes this popup after starting the login screen. The register
                // choice below leaves it open.
                showPopupWindow.dismiss();
            }
        });

        TextView registerText =  (TextView) popView.findViewById(R.id.register_text);
        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(context, WebRegisterActivity.class);
                HomeActivity.this.startActivity(intent);
            }
        });
    }
    
    /**
     * Logs out only by writing an empty login time to preferences. The saved phone number and
     * other preference values stay.
     */
    private void loginOut() {
        LX100Utils.saveValueToPref(context, LX100Constant.PREF_USER_LOGIN_TIME, "");
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// The city name is read from preferences each time the screen comes to the front, so a city
    	// chosen in CitySelectActivity shows as soon as it closes.
    	locationBtn.setText(LX100Utils.getValueFromPref(context, "cityName"));
    }
    
    @Override
    protected void onPause() {
    	//风控采集数据
    	AHUtil.checkRisk(context);
    	// The risk check runs before super.onPause, while the activity is still fully active.
    	super.onPause();
    }
    
    /**
     * Adapter for the notice list. A null list gives a count of 0. getView inflates a new row on
     * each call and sets only the notice title.
     */
    class PublicAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        
        private List<PublicInfo> publicList;
        
        public PublicAdapter(Context context, List<PublicInfo> publicList) {
            inflater = LayoutInflater.from(context);
            this.publicList = publicList;
        }
        
        @Override
        public int getCount() {
            return publicList == null ? 0 : publicList.size();
        }
        
        @Override
        public Object getItem(int position) {
            // With a null list, getCount is 0, so the list view never asks for an item here.
            return publicList == null ? new PublicInfo() : publicList.get(position);
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View currentView, ViewGroup parentView) {
            
            // currentView is never reused, so each call inflates a new row. The notice list holds
            // at most two items.
            View view = inflater.inflate(R.layout.public_list_item, null);
            
            PublicInfo publicInfo = publicList.get(position);

            // 显示标题
            TextView textView = (TextView) view.findViewById(R.id.itemTitle);
            textView.setText(publicInfo.getTitle());
            
            return view;
        }
    }
    
    /**
     * Grid adapter for business entries. It shows each entry's icon and name, and type chooses the
     * fallback icon used by LX100Utils.getDrawableIdByName.
     */
    class BusiAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        
        private List<BusiInfo> busiList;
        
        private String type;
        
        public BusiAdapter(Context context, List<BusiInfo> busiList, String type) {
            inflater = LayoutInflater.from(context);
            this.busiList = busiList;
            this.type = type;
        }
        
        @Override
        public int getCount() {
            return busiList == null ? 0 : busiList.size();
        }
        
        @Override
        public Object getItem(int position) {
            // With a null list, getCount is 0, so the grid never reaches this "" return. The click
            // listeners cast items to BusiInfo.
            return busiList == null ? "" : busiList.get(position);
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View currentView, ViewGroup parentView) {
            // Like PublicAdapter, it inflates a new cell on every call instead of reusing
            // currentView.
            View view = inflater.inflate(R.layout.busi_gridview_item, null);
            
            // 显示图片
            ImageView imageView = (ImageView) view.findViewById(R.id.image);
            // Type "1" (common grid) falls back to busi_pay_money. Any other type, here "2" for
            // quick order, falls back to busi_fee_change.
            if ("1".equals(type)) {
                imageView.setBackgroundResource(LX100Utils.getDrawableIdByName(busiList.get(position).getBusiIcon(), R.drawable.busi_pay_money));
            } else {
                imageView.setBackgroundResource(LX100Utils.getDrawableIdByName(busiList.get(position).getBusiIcon(), R.drawable.busi_fee_change));
            }
            
            // 显示文字
            TextView textView = (TextView) view.findViewById(R.id.text);
            textView.setText(busiList.get(position).getBusiName());
            return view;
        }
    }
}
