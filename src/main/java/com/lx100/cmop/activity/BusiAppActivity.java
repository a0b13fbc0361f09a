/*
 * Shows the child entries of the BusiInfo passed in the busiInfo extra as an icon grid, limited to
 * the city code saved in preferences. Tapping an entry opens BusiAppRecommendActivity with that
 * entry as its busiInfo extra. The adapter reads the busiList field directly, so the list is
 * queried in onCreate before the grid adapter is set.
 */
package com.lx100.cmop.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.misarel.ahsdk.AHUtil;
import com.lx100.cmop.db.DBUtil;
import com.lx100.cmop.pojo.BusiInfo;
import com.lx100.cmop.util.LX100Utils;

import java.util.List;

public class BusiAppActivity extends Activity {
    private Context context = this;
    /**
     * Must arrive as a serializable busiInfo extra; its id selects the children and its name
     * becomes the title.
     */
    private BusiInfo busiInfo = null;
    /**
     * Filled once in onCreate and never refreshed while the screen is open.
     */
    private List<BusiInfo> busiList = null;

    private TextView titleView;
    private Button backButton;
    private GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.busi_app);

        // AntiHook init SDK
        AHUtil.initSDK(context);

        busiInfo = (BusiInfo) getIntent().getSerializableExtra("busiInfo");
        // The cityCode preference is the value BusiActivity stores when a city is picked, so a
        // different city yields a different child list for the same parent id.
        busiList = DBUtil.findBusiInfoByParentId(context, LX100Utils.getValueFromPref(context, "cityCode"), busiInfo.getId());

        titleView = (TextView) findViewById(R.id.top_textview);
        titleView.setText(busiInfo.getBusiName());
        backButton = (Button) findViewById(R.id.title_left_btn);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and returns to whichever one started it.
                finish();
            }
        });

        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setAdapter(new BusiAppAdapter(context));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The tapped child is passed along whole, so the recommend screen receives its
                // name, description, code and busiMoney.
                BusiInfo busiAppInfo = (BusiInfo) adapterView.getItemAtPosition(position);

                // 跳转到业务推荐
                Intent intent = new Intent(context, BusiAppRecommendActivity.class);
                intent.putExtra("busiInfo", busiAppInfo);
                startActivity(intent);
            }
        });
    }

    class BusiAppAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;

        public BusiAppAdapter(Context context) {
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
            // The row id is just the position; the click handler fetches the entry through
            // getItemAtPosition instead.
            return position;
        }

        @Override
        public View getView (int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled grid cells keep their holder in the view tag, so views are looked up only
            // for newly inflated cells.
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

            // The same icon rule as BusiActivity: null, empty or the literal "null" shows
            // busi_other; anything else is resolved by name with busi_camp passed alongside it.
            if (busiList.get(position).getBusiIcon() == null || ""
                    .equals(busiList.get(position).getBusiIcon()) || "null"
                    .equals(busiList.get(position).getBusiIcon())) {
                holder.imageView.setBackgroundResource(R.drawable.busi_other);
            } else {
                holder.imageView.setBackgroundResource(LX100Utils.getDrawableIdByName(busiList.get(position).getBusiIcon(), R.drawable.busi_camp));
            }
            holder.textView.setText(busiList.get(position).getBusiName());

            return convertView;
        }
    }

    /**
     * A separate holder from the one in BusiActivity; it holds only the icon and label of a grid
     * cell.
     */
    public final class ViewHolder {
        private ImageView imageView;
        private TextView textView;
    }

    @Override
    protected void onPause() {
        // AntiHook onPause
        AHUtil.checkRisk(context);
        super.onPause();
    }
}
