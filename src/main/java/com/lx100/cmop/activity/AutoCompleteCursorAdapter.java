/*
 * Feeds an auto-complete field with business names from the busi_info table.
 * runQueryOnBackgroundThread returns rows whose name or alias contains the typed text, bindView
 * shows the column at columnIndex in each suggestion, and convertToString puts that same column
 * into the field when a suggestion is picked.
 */
package com.lx100.cmop.activity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

//光标适配器，查询填充数据
public class AutoCompleteCursorAdapter extends CursorAdapter {
	/**
	 * Index into the query's select list, so it must match runQueryOnBackgroundThread: for example
	 * 2 is busi_name.
	 */
	private int columnIndex;
	private SQLiteDatabase db;

	public AutoCompleteCursorAdapter(Context ctx, SQLiteDatabase db,
			Cursor c, int col) {
		super(ctx, c);
		columnIndex = col;
		this.db = db;

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		final LayoutInflater inflater = LayoutInflater.from(context);
		final View view = inflater.inflate(R.layout.autocomplete_listitem,
				parent, false);

		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		final TextView text = (TextView) view.findViewById(R.id.text1);
		String busiName = cursor.getString(columnIndex);

		text.setText(busiName);
	}

	@Override
	public String convertToString(Cursor cursor) {
		return cursor.getString(columnIndex);
	}

	// 实现查询
	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {

		if (constraint != null) {
			// Wraps the text in % so LIKE matches anywhere: typing abc binds %abc% to both
			// placeholders. Any % or _ the user types also acts as a wildcard.
			String likeArg = "%" + constraint + "%";
			// Keeps only leaf rows with busi_id above 15 that are not in the fixed exclusion list,
			// ordered by _id; _id is selected because CursorAdapter needs that column.
			return db.rawQuery("select _id, busi_code, busi_name, busi_money, "
					+ "busi_desc,is_leaf, is_gift, reward_fee, month, reward_hf, max_reward_hf"
					+ " from busi_info where busi_id > 15 and busi_id not in (521,663,394,347,685,683)  and is_leaf = 1 and "
					+ "( busi_name like ? or busi_alias like ? ) "
					+ "order by _id", new String[] { likeArg, likeArg });
		} else {
			// A null constraint yields no cursor, so no suggestions are listed.
			return null;
		}
	}
}
