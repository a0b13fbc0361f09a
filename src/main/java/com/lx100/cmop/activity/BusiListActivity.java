/*
 * Shows one level of a business catalogue as a list. onCreate reads the BusiInfo passed in the
 * intent extra "busiInfo" and, going by its id, loads the saved favourites, the top list, or the
 * children of that entry. BusiAdapter and every listener read the shared busiList field, so any
 * code that reassigns it must then call notifyDataSetChanged on busiAdapter. A short click goes
 * through changeActivity, which opens either this same activity one level deeper or
 * BusiRecommendActivity. A long click opens a menu whose choices are handled by position, so each
 * string array must keep its order of collect or remove, then description, then open.
 */
package com.lx100.cmop.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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
import com.lx100.cmop.util.LX100Constant;
import com.lx100.cmop.util.LX100Utils;

import java.util.List;

/**
 * 业务分类目录子页面显示类
 */
public class BusiListActivity extends Activity
{
    /**
     * Field initialisers run on construction, so this holds the activity itself; the dialogs,
     * database calls and toasts all use it as their Context.
     */
    private Context context = this;

    /** 一条业务详细的属性 */
    private BusiInfo busiInfo = null;

    /** 业务内容列表 */
    private List<BusiInfo> busiList = null;
    /**
     * Created in onCreate only after busiList is loaded, because getCount reads busiList as soon
     * as the adapter is attached to the list.
     */
    private BusiAdapter busiAdapter;
    private TextView emptyView;
    private ListView listView;

    /** 清空收藏按钮 */
    private Button clearButton;

    private TextView titleView;
    private LinearLayout titleLeftLayout;// 左边按钮层
    private Button backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.busi_list);
        // Called before anything else in onCreate; it is paired with AHUtil.checkRisk in onPause.
        AHUtil.initSDK(context);

        // 上一个页面传入的对象
        busiInfo = (BusiInfo) getIntent().getSerializableExtra("busiInfo");
        titleView = (TextView) findViewById(R.id.top_textview);
        
        // One fixed business name is replaced by a shorter title, and every other name is shown as
        // it is. Putting the constant first keeps a null name from throwing here.
        if("玉林公司流量套餐升级送话费活动".equals(busiInfo.getBusiName())){
        	titleView.setText("流量套餐升级送话费活动");
        }else{
            titleView.setText(busiInfo.getBusiName());
        }

        emptyView = (TextView) this.findViewById(R.id.empty);
        listView = (ListView) this.findViewById(R.id.list_view);

        titleLeftLayout = (LinearLayout) findViewById(R.id.title_left_layout);
        titleLeftLayout.setVisibility(View.VISIBLE);

        backButton = (Button) findViewById(R.id.title_left_btn);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                BusiListActivity.this.finish();
            }
        });

        // In the favourites mode the long-click menu offers removal instead of collecting, and the
        // clear button may appear in the title bar.
        if(LX100Constant.BUSI_ID_FAVORITE == busiInfo.getId())// 我的收藏
        {
            busiList = DBUtil.queryColloctBusiInfo(context);
            listView.setOnItemLongClickListener(new FavoriteOnItemLongClickListener());
            emptyView.setText(R.string.tip_empty_favorite);
            
            // 加载收藏业务的清空按钮
            if(busiList.size() > 0)
            {
                // The clear button is set up only when there is something to clear. If the
                // favourites start empty, clearButton stays null, and no row exists to long-click
                // either.
                this.initClear();
            }
        }
        else
        {
            if(LX100Constant.BUSI_ID_TOP == busiInfo.getId())// 热点推荐
            {                
                busiList = DBUtil.queryTopBusiInfo(context);
            }
            else
            {
                // Children are looked up by the parent id together with the cityCode kept in
                // preferences, so the same folder can list different entries in different cities.
                busiList = DBUtil.findBusiInfoByParentId(context, LX100Utils.getValueFromPref(
                        context, "cityCode"), busiInfo.getId());
            }
            listView.setOnItemLongClickListener(new BusiOnItemLongClickListener());
        }
                
        // The list shows emptyView whenever the adapter count is 0. In the favourites mode that
        // view carries the empty-favourites text set above.
        listView.setEmptyView(emptyView);
        busiAdapter = new BusiAdapter(context);
        listView.setAdapter(busiAdapter);
        // Short clicks behave the same in all three modes.
        listView.setOnItemClickListener(new BusiOnItemClickListener());
        
    }

    /**
     * 加载收藏业务的清空按钮
     */
    private void initClear()
    {
        // Reuses the right-hand button of the title bar, which stays hidden unless this method
        // runs.
        clearButton = (Button) this.findViewById(R.id.title_right_btn);
        clearButton.setVisibility(View.VISIBLE);
        clearButton.setText(R.string.btn_clear);
        clearButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                new AlertDialog.Builder(context).setTitle(R.string.title_alert).setMessage(
                        R.string.alert_clear_collection).setPositiveButton(R.string.btn_common,
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                // The list is reloaded from the database rather than emptied in
                                // memory, so the screen shows exactly what storage now holds.
                                DBUtil.clearCollectBusiInfo(context);
                                busiList = DBUtil.queryColloctBusiInfo(context);
                                busiAdapter.notifyDataSetChanged();// 更新列表内容

                                // 清空按钮消失
                                clearButton.setVisibility(View.GONE);
                            }
                        }).setNeutralButton(R.string.btn_cancel,
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        });
    }

    /**
     * 业务长按相关操作
     */
    private void busiItemLongOperation(final BusiInfo busiInfo, String[] operationArr)
    {
        // Handles the long-click menu for catalogue rows. The chosen index follows the order of
        // operationArr: 0 collects a leaf (isLeaf 1) or opens an app entry's URL (isLeaf 3), 1
        // shows the description, and 2 opens the entry's page. For any other isLeaf value, choice
        // 0 does nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("请选择要执行的操作");
        builder.setItems(operationArr, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                switch(which)
                {
                    case 0:
                        // 只有叶子型业务才能收藏
                        if(1 == busiInfo.getIsLeaf())
                        {
                            // Result codes: 1 saved, 2 the favourites limit is reached, 3 already
                            // saved. Any other value shows no toast.
                            int result = DBUtil.saveCollectBusiInfo(context, busiInfo);
                            if(1 == result)// 成功
                            {
                                LX100Utils.showToast(context, String.format(getResources()
                                        .getString(R.string.tip_collect_succ),
                                        busiInfo.getBusiName()));
                            }
                            else if(2 == result)// 超过最大数
                            {
                                // The limit ALLOW_COLLECT_MAX is filled into the format string, so
                                // the message names the maximum count.
                                LX100Utils.showToast(context, String.format(getResources()
                                        .getString(R.string.tip_collect_fail_max),
                                        LX100Constant.ALLOW_COLLECT_MAX));
                            }
                            else if(3 == result)// 已经存在
                            {
                                LX100Utils.showToast(context, String.format(getResources()
                                        .getString(R.string.tip_collect_fail_exist),
                                        busiInfo.getBusiName()));
                            }
                        }
                        // APK型的
                        else if(3 == busiInfo.getIsLeaf())
                        {
                            // 直接调用浏览器打开链接
                            Uri uri = Uri.parse(busiInfo
                                    .getUrl());
                            // An ACTION_VIEW intent with the entry's URL lets the system choose
                            // the app that handles the link.
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);

                        }
                        break;
                    case 1:
                        // A null description, a blank one, or the literal text "null" counts as
                        // missing. For example, "  " trims to "" and is replaced. The placeholder
                        // is written into the BusiInfo object itself, so later displays of the
                        // same object show it too.
                        if(busiInfo.getBusiDesc() == null || "".equals(busiInfo.getBusiDesc().trim())
                                || "null".equals(busiInfo.getBusiDesc().trim()))
                        {
                            busiInfo.setBusiDesc(getString(R.string.hint_empty_busidesc));
                        }

                        // 显示业务描述
                        LX100Utils.showDialog(context, R.string.dialog_title_busidesc, busiInfo
                                .getBusiDesc());
                        break;
                    case 2:
                        changeActivity(busiInfo);
                        break;
                }
            }
        });

        builder.create().show();
    }

    /**
     * 根据所选业务的属性判断，跳转到相应页面
     */
    private void changeActivity(BusiInfo busiInfo)
    {
        // The entry travels under the same "busiInfo" key that onCreate reads. isLeaf 0 opens a
        // deeper level of this activity, while 1 and 3 open BusiRecommendActivity. No other value
        // is given a target class.
        Intent intent = new Intent();
        intent.putExtra("busiInfo", busiInfo);
        if(busiInfo.getIsLeaf() == 0)
        {
            intent.setClass(context, BusiListActivity.class);
        }
        else if((1 == busiInfo.getIsLeaf()) || (3 == busiInfo.getIsLeaf()))
        {
            intent.setClass(context, BusiRecommendActivity.class);
        }
        startActivity(intent);
    }

    @Override
    protected void onPause()
    {
        // Runs before super.onPause each time the activity leaves the foreground.
        AHUtil.checkRisk(context);
        super.onPause();
    }

    /**
     * 业务目录列表适配器
     */
    class BusiAdapter extends BaseAdapter
    {
        private LayoutInflater inflater = null;

        public BusiAdapter(Context context)
        {
            // The inflater is taken once from the context and reused for every row.
            inflater = LayoutInflater.from(context);
        }

        public int getCount()
        {
            return busiList.size();
        }

        public Object getItem(int position)
        {
            return busiList.get(position);
        }

        public long getItemId(int position)
        {
            // The position serves as the id. The listeners fetch rows with getItemAtPosition and
            // never use this id.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = new ViewHolder();
            // A new row is inflated on every call and convertView is never reused, so the settings
            // made below (red text, hidden second line) cannot carry over to another row.
            convertView = inflater.inflate(R.layout.busi_list_item, null);
            holder.text1 = (TextView) convertView.findViewById(R.id.text1);
            holder.text2 = (TextView) convertView.findViewById(R.id.text2);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image1);

            holder.text1.setText(busiList.get(position).getBusiName());

            // 按资费、应用、普通业务的不同设置图标和说明
            if(1 == busiList.get(position).getIsLeaf())
            {
                holder.imageView.setBackgroundResource(R.drawable.file_document);
                holder.text2.setText(busiList.get(position).getBusiMoney());
            }
            else if(3 == busiList.get(position).getIsLeaf())
            {
                // Looks up the drawable by the icon name and falls back to app_default when none
                // is found.
                holder.imageView.setBackgroundResource(LX100Utils.getDrawableIdByName(busiList
                        .get(position).getBusiIcon(), R.drawable.app_default));
                holder.text2.setText(busiList.get(position).getBusiDesc());
            }
            else
            {
                holder.imageView.setBackgroundResource(R.drawable.file_folder);
                holder.text2.setVisibility(View.GONE);
            }

            // 是优惠业务的，则标识出来，若是应用，则图标也要变化
            if((busiList.get(position).getBusiPram2() != null)
                    && ("0".equals(busiList.get(position).getBusiPram2())))
            {
                if(3 == busiList.get(position).getIsLeaf())
                {
                    holder.imageView.setBackgroundResource(R.drawable.gift_app);
                }
                else
                {
                    holder.imageView.setBackgroundResource(R.drawable.gift);
                }

                holder.text1.setTextColor(Color.RED);
                holder.text2.setTextColor(Color.RED);
            }

            // Stripes rows by parity: position 0 uses background_color, position 1 white, position
            // 2 background_color again.
            if(position % 2 == 1)// 隔行变色
            {
                convertView.setBackgroundColor(Color.WHITE);
            }
            else
            {
                convertView.setBackgroundColor(getResources().getColor(R.color.background_color));
            }

            return convertView;
        }
    }

    /**
     * Holds one row's views only for the length of a single getView call.
     */
    public final class ViewHolder
    {
        private ImageView imageView;
        private TextView text1;
        private TextView text2;
    }

    /**
     * 业务目录列表单击事件
     */
    class BusiOnItemClickListener implements AdapterView.OnItemClickListener
    {
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long _id)
        {
            // getItemAtPosition goes through the adapter's getItem, so it returns the BusiInfo at
            // that index of busiList.
            BusiInfo selectedBusi = (BusiInfo) adapterView.getItemAtPosition(position);
            changeActivity(selectedBusi);
        }
    }

    /**
     * 业务目录列表长按事件
     */
    class BusiOnItemLongClickListener implements AdapterView.OnItemLongClickListener
    {
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long _id)
        {
            BusiInfo selectedBusi = (BusiInfo) adapterView.getItemAtPosition(position);

            // Leaves get the busi_operation menu and app entries get busi_app_operation. Folder
            // rows (isLeaf 0) get no menu.
            if(1 == selectedBusi.getIsLeaf())
            {
                busiItemLongOperation(selectedBusi, getResources().getStringArray(
                        R.array.busi_operation));
            }
            else if(3 == selectedBusi.getIsLeaf())
            {
                busiItemLongOperation(selectedBusi, getResources().getStringArray(
                        R.array.busi_app_operation));
            }

            // A long click that opens a menu is consumed, so the release does not also open the
            // item; on a folder row it stays a normal press.
            return 1 == selectedBusi.getIsLeaf() || 3 == selectedBusi.getIsLeaf();
        }
    }

    /**
     * 收藏业务列表长按事件
     */
    class FavoriteOnItemLongClickListener implements AdapterView.OnItemLongClickListener
    {

        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long _id)
        {
            // Declared final so the dialog's click listener can still use it after this method
            // returns.
            final BusiInfo selectedBusi = (BusiInfo) adapterView.getItemAtPosition(position);

            // 只有叶子业务才有操作选项
            if(1 == selectedBusi.getIsLeaf())
            {
                // Only saved leaves get a menu. Its index 0 removes the entry, where the catalogue
                // menu's index 0 collects it; indices 1 and 2 do the same as in
                // busiItemLongOperation.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("请选择要执行的操作");

                builder.setItems(getResources().getStringArray(R.array.busi_favorites_operation),
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                switch(which)
                                {
                                    case 0:
                                        // The entry is deleted first and the list is then reloaded
                                        // from the database, so the removed row disappears once
                                        // the adapter is notified.
                                        DBUtil.delCollectBusiInfo(context, selectedBusi);
                                        LX100Utils.showToast(context, String.format(
                                                getResources().getString(
                                                        R.string.tip_decollect_succ),
                                                selectedBusi.getBusiName()));

                                        // 刷新列表页面
                                        busiList = DBUtil.queryColloctBusiInfo(context);
                                        busiAdapter.notifyDataSetChanged();

                                        // 收藏已空时清空按钮消失
                                        if(busiList.isEmpty())
                                        {
                                            // A row could only be long-clicked if favourites
                                            // existed in onCreate, and in that case initClear
                                            // already set clearButton.
                                            clearButton.setVisibility(View.GONE);
                                        }

                                        break;
                                    case 1:
                                        // Uses the same test for a missing description as the
                                        // catalogue menu, and likewise writes the placeholder into
                                        // the selected object.
                                        if(selectedBusi.getBusiDesc() == null
                                                || "".equals(selectedBusi.getBusiDesc().trim())
                                                || "null".equals(selectedBusi.getBusiDesc().trim()))
                                        {
                                            selectedBusi.setBusiDesc(getString(R.string.hint_empty_busidesc));
                                        }

                                        // 显示业务描述
                                        LX100Utils.showDialog(context,
                                                R.string.dialog_title_busidesc, selectedBusi
                                                        .getBusiDesc());
                                        break;
                                    case 2:
                                        // Opens the saved entry the same way a short click would.
                                        changeActivity(selectedBusi);
                                        break;
                                }
                            }
                        });

                builder.create().show();
            }

            // A long click that opens the menu is consumed, as in the catalogue list listener.
            return 1 == selectedBusi.getIsLeaf();
        }

    }

}
