/*
 * Shows a single notice passed in by the launching screen under the "publicInfo" intent extra: its
 * title, author, publish date and HTML body. The title bar's back button closes the screen.
 * AHUtil.initSDK is called during creation and AHUtil.checkRisk on every pause.
 */
package com.lx100.cmop.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misarel.ahsdk.AHUtil;
import com.lx100.cmop.pojo.PublicInfo;

/**
 * 查看公告信息
 */
public class PublicInfoActivity extends Activity {

	/**
	 * The activity itself, kept as a field so the click listener and the AHUtil calls can use it.
	 */
	private Context context = this;
	private Button backBtn;
	private TextView titleTextView;
	private LinearLayout titleLeftLayout;
	private TextView publicTitle;
	private TextView creator;
	private TextView createDate;
	private EditText content;
	private PublicInfo publicInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.public_info);

		// 初始化安全组件
		AHUtil.initSDK(context);

		// 获取传入的公告信息
		publicInfo = (PublicInfo) getIntent().getSerializableExtra("publicInfo");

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
		titleTextView.setText("公告信息");

		// 加载画面
		publicTitle = (TextView) findViewById(R.id.public_title);
		// publicInfo must be present: if the extra is missing, getSerializableExtra returns null
		// and this call throws NullPointerException.
		publicTitle.setText(publicInfo.getTitle());
		creator = (TextView) findViewById(R.id.creator);
		creator.setText("作者：" + publicInfo.getCreator());
		createDate = (TextView) findViewById(R.id.create_date);
		createDate.setText("发布于：" + publicInfo.getCreateDate());
		content = (EditText) findViewById(R.id.content);
		// Html.fromHtml turns markup in the body into styled text, so tags show as formatting
		// instead of raw characters.
		content.setText(Html.fromHtml(publicInfo.getContent()));
	}

	@Override
	protected void onPause() {
		// 风险扫描
		AHUtil.checkRisk(context);

		super.onPause();
	}

}
