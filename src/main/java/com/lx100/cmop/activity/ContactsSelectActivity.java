/*
 * Copies the device's phone contacts into the local contacts table each time the screen opens,
 * then lists rows from that table filtered by the search text. Each keystroke refills the shared
 * contactsList from the database and notifies the adapter, which holds that same list object. If a
 * tapped row's number passes the utility's phone check, it is returned as the "phone" extra with
 * RESULT_OK. Any other number shows a toast and leaves the screen open.
 */
package com.lx100.cmop.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.misarel.ahsdk.AHUtil;
import com.lx100.cmop.db.DBUtil;
import com.lx100.cmop.util.LX100Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 联系人选择: saves the device's phone contacts, searches them by name or pinyin initials and
 * returns the picked number as the "phone" extra.
 */
public class ContactsSelectActivity extends Activity {

	private Context context = this;
	private LinearLayout titleLeftLayout;
	private Button backBtn;
	private TextView titleTextView;
	private EditText searchEdt;
	private ListView contactsListView;
	private SimpleAdapter adapter;
	/**
	 * The adapter keeps this very list object, so it is cleared and refilled in place; assigning a
	 * new list would leave the adapter showing the old rows.
	 */
	private List<HashMap<String, String>> contactsList = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.contacts);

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
		titleTextView.setText(R.string.label_contacts);

		// Contacts are read and stored before the first query, so the first list already includes
		// them. The empty condition is the same one a cleared search box sends after trimming.
		DBUtil.saveContacts(context, readContacts());
		contactsList.addAll(DBUtil.findContactsByCond(context, ""));

		contactsListView = (ListView) findViewById(R.id.list_view);
		adapter = new SimpleAdapter(context, contactsList, R.layout.contacts_listview_item_single,
				new String[] { "name", "phone" }, new int[] { R.id.text1, R.id.text2 });
		contactsListView.setAdapter(adapter);
		contactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long _id) {
				// Indexing contactsList by position matches the adapter's rows, because both use
				// the same list.
				HashMap<String, String> contactsMap = contactsList.get(position);
				String phone = contactsMap.get("phone");
				if (!LX100Utils.isValidPhoneNumber(phone)) {
					LX100Utils.showToast(context, R.string.alert_contacts_error_phone);
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("phone", phone);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		searchEdt = (EditText) findViewById(R.id.search_view);
		searchEdt.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				contactsList.clear();
				contactsList.addAll(DBUtil.findContactsByCond(context, s.toString().trim()));
				adapter.notifyDataSetChanged();
			}
		});
	}

	private List<HashMap<String, String>> readContacts() {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		// Only four columns are requested, sorted by display name. Each phone entry is its own
		// row, so a contact with two numbers produces two maps.
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE, Phone.PHOTO_ID },
				null, null, Phone.DISPLAY_NAME);
		// The resolver may return null; in that case an empty list is passed on to be saved.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				HashMap<String, String> map = new HashMap<String, String>();
				// Values are read by their position in the projection above (0 name, 1 number, 2
				// type, 3 photo id), so reordering the projection means changing these indexes.
				map.put("name", cursor.getString(0));
				map.put("phone", cursor.getString(1));
				map.put("type", cursor.getString(2));
				map.put("photo", cursor.getString(3));
				list.add(map);
			}
			cursor.close();
		}
		return list;
	}

	@Override
	protected void onPause() {
		AHUtil.checkRisk(context);
		super.onPause();
	}
}
