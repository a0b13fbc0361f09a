/*
 * Lists the cities read from the local database. When one is tapped, it saves that city's code and
 * name in preferences under "cityCode" and "cityName" and closes. Nothing is passed back through
 * setResult, so a caller reads the choice from preferences after this screen finishes. The adapter
 * draws straight from the activity's cityList, which onCreate fills before the adapter is
 * attached.
 */
package com.lx100.cmop.activity;

import android.app.Activity;
import android.content.Context;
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
import com.lx100.cmop.pojo.CityType;
import com.lx100.cmop.util.LX100Utils;

import java.util.List;

/**
 * 地市选择: stores the picked city's code and name as BusiActivity's city dialog does.
 */
public class CitySelectActivity extends Activity {

	private Context context = this;
	private LinearLayout titleLeftLayout;
	private Button backBtn;
	private TextView titleTextView;
	private ListView cityListView;
	private List<CityType> cityList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.city_select);

		AHUtil.initSDK(context);

		titleLeftLayout = (LinearLayout) findViewById(R.id.title_left_layout);
		titleLeftLayout.setVisibility(View.VISIBLE);
		backBtn = (Button) findViewById(R.id.title_left_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

		titleTextView = (TextView) findViewById(R.id.top_textview);
		titleTextView.setText(R.string.label_city_select);

		// The adapter's methods read cityList directly, so the list must be non-null before the
		// ListView first asks for its rows, or getCount throws.
		cityList = DBUtil.queryCityType(context);

		cityListView = (ListView) findViewById(R.id.list_view);
		cityListView.setAdapter(new CityAdapter(context));
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long _id) {
				// getItemAtPosition goes through CityAdapter.getItem, so this is the CityType
				// shown in the tapped row.
				CityType cityType = (CityType) adapterView.getItemAtPosition(position);
				LX100Utils.saveValueToPref(context, "cityCode", cityType.getCityCode());
				LX100Utils.saveValueToPref(context, "cityName", cityType.getCityName());
				finish();
			}
		});
	}

	class CityAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;

		public CityAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return cityList.size();
		}

		@Override
		public Object getItem(int position) {
			return cityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row index doubles as the id; cityList is not changed after onCreate, so the ids
			// stay stable.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused when the list offers one, and a new row is inflated only
			// when there is none. The text is set every time, because a reused row still shows the
			// city it held before.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.city_list_item, null);
			}
			TextView cityTextView = (TextView) convertView.findViewById(R.id.itemTitle);
			cityTextView.setText(cityList.get(position).getCityName());
			return convertView;
		}
	}

	@Override
	protected void onPause() {
		AHUtil.checkRisk(context);
		super.onPause();
	}
}
