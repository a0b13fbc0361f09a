/*
 * Lists the stored notices, read once from the local database through DBUtil.queryPublicInfo while
 * the screen is created. Tapping a row passes that PublicInfo to PublicInfoActivity as the
 * serializable "publicInfo" extra. The inner BaseAdapter binds each notice's title and date into
 * recycled row views. It keeps the two TextViews in a PublicHolder attached as the row's tag.
 * AHUtil.initSDK runs in onCreate and AHUtil.checkRisk in onPause.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.misarel.ahsdk.AHUtil;
import com.lx100.cmop.db.DBUtil;
import com.lx100.cmop.pojo.PublicInfo;

import java.util.List;

/**
 * 公告列表
 */
public class PublicListActivity extends Activity {

	private Context context = this;
	private Button backBtn;
	private TextView titleTextView;
	private LinearLayout titleLeftLayout;
	private ListView publciListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.public_list);

		// 初始化安全组件
		AHUtil.initSDK(context);

		// 返回处设置
		titleLeftLayout = (LinearLayout) findViewById(R.id.title_left_layout);
		titleLeftLayout.setVisibility(View.VISIBLE);
		backBtn = (Button) findViewById(R.id.title_left_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

		// 设定标题
		titleTextView = (TextView) findViewById(R.id.top_textview);
		titleTextView.setText("公告列表");

		// 加载画面
		publciListView = (ListView) findViewById(R.id.public_list_view);
		// The query runs synchronously on the UI thread. A null result gives an empty list,
		// because getCount then reports 0.
		PulicListAdapter adapter = new PulicListAdapter(context, DBUtil.queryPublicInfo(context));
		publciListView.setAdapter(adapter);
		publciListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long _id) {
				// getItemAtPosition goes through the adapter's getItem, so this is the PublicInfo
				// shown in the tapped row.
				PublicInfo publicInfo = (PublicInfo) adapterView.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.setClass(context, PublicInfoActivity.class);
				intent.putExtra("publicInfo", publicInfo);
				startActivity(intent);
			}
		});
	}

	/**
	 * Row cache stored with setTag, so reused rows skip findViewById.
	 */
	public final class PublicHolder {
		private TextView title;
		private TextView date;
	}

	class PulicListAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<PublicInfo> publicList;

		public PulicListAdapter(Context context, List<PublicInfo> publicList) {
			this.inflater = LayoutInflater.from(context);
			this.publicList = publicList;
		}

		public int getCount() {
			// A null list counts as empty, so no rows are requested.
			return publicList == null ? 0 : publicList.size();
		}

		public Object getItem(int position) {
			// With a null list this returns a new empty PublicInfo instead of throwing, though a
			// count of 0 means no row asks for it.
			return publicList == null ? new PublicInfo() : publicList.get(position);
		}

		public long getItemId(int position) {
			// A row's id is simply its position.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup viewGroup) {
			PublicHolder publicHolder = null;
			// A null convertView means no row is being reused: inflate one and cache its views.
			// Otherwise take the holder back from the tag.
			if (convertView == null) {
				publicHolder = new PublicHolder();
				convertView = inflater.inflate(R.layout.public_info_list_item, null);
				publicHolder.title = (TextView) convertView.findViewById(R.id.title);
				publicHolder.date = (TextView) convertView.findViewById(R.id.date);
				convertView.setTag(publicHolder);
			} else {
				publicHolder = (PublicHolder) convertView.getTag();
			}
			// Rows alternate colours: odd positions (1, 3, …) are white, even ones (0, 2, …) use
			// the background_color resource. Both branches must set a colour, because a reused row
			// keeps its old one.
			if (position % 2 == 1) {
				convertView.setBackgroundColor(Color.WHITE);
			} else {
				convertView.setBackgroundColor(getResources().getColor(R.color.background_color));
			}
			// This reads the list directly. It is only reached for positions below getCount, so
			// the list is non-null here.
			PublicInfo publicInfo = publicList.get(position);
			publicHolder.title.setText(publicInfo.getTitle());
			publicHolder.date.setText(publicInfo.getCreateDate());
			return convertView;
		}

	}

	@Override
	protected void onPause() {
		// 风险扫描
		AHUtil.checkRisk(context);

		super.onPause();
	}

}
