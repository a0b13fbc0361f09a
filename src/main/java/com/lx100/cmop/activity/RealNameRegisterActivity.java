/*
 * Collects a customer's real-name registration details on one screen, validates them and submits
 * them on a background thread. onCreate reads custPhone and checkStatus from the launching Intent
 * and wires the buttons, and init then either locks most fields (status 10) or narrows the ID-type
 * spinner to one entry (status 11). The camera button writes a photo to a timestamped file in the
 * app's external files directory. onActivityResult rescales that photo, stamps a slanted text
 * watermark on it and stores its encoded bytes in the shared realNameInfo. The commit listener
 * checks the fields, fills realNameInfo and calls WebServiceUtil.saveRealName off the UI thread,
 * and handler turns the integer result into a toast.
 */
package com.lx100.cmop.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.misarel.ahsdk.AHUtil;
import com.lx100.cmop.pojo.RealNameInfo;
import com.lx100.cmop.util.Base64;
import com.lx100.cmop.util.Des3UtilRealName;
import com.lx100.cmop.util.LX100Constant;
import com.lx100.cmop.util.LX100Utils;
import com.lx100.cmop.util.WebServiceUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RealNameRegisterActivity extends Activity {

	private Context context = this;
	private Button leftBut = null;
	private Button rightBut = null;
	private TextView titleView = null;
	private EditText custPhoneEdt = null;
	private EditText custNameEdt = null;
	private Spinner idTypeSpinner = null;
	private EditText idCodeEdt = null;
	private EditText addressInfoEdt = null;
	private EditText telPhoneEdt = null;
	private ImageButton btnTakePhone = null;
	private ImageView picture = null;
	private String custPhone;
	private String idCode;
	private LinearLayout picLinearLayout;

	private LinearLayout titleLeftLayout;

	private LinearLayout titleRightLayout;

	/**
	 * Comes from the Intent extra and is 9 when the extra is absent. Value 10 selects the
	 * reduced-input path in both init and the commit listener, and every other value takes the
	 * full validation path.
	 */
	private Integer checkStatus;

	/**
	 * Is null until the first capture and gets a new timestamp name on each capture.
	 * saveRatePicture and watermarkBitmap both write back to this same name, so the processed
	 * image replaces the raw capture.
	 */
	private String currentTimeFileName = null;

	/**
	 * Is set only inside the camera click handler, and both image-processing methods dereference
	 * it, so they depend on a capture having been started first.
	 */
	private File irmDirectory = null;

	private static final int REQUEST_CODE_CAMERA = 999;

	/**
	 * onActivityResult reassigns this after each processing step. The full commit path requires it
	 * to exist, and both onDestroy and a successful submit delete it.
	 */
	private File file = null;

	private ProgressDialog progressDialog = null;

	/**
	 * One instance is shared by the photo result, which sets the picture, and the commit listener,
	 * which sets the rest; the submit thread then reads it.
	 */
	private RealNameInfo realNameInfo = new RealNameInfo();
	
	/**
	 * Holds the code looked up by the spinner label in LX100Constant.getIdType(). If the label is
	 * not in that map it is null, every equals check fails, and the default branches apply.
	 */
	private String type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.real_name_register);
		
		// 初始化安全SDK
		AHUtil.initSDK(context);

		Intent intent = getIntent();
		custPhone = intent.getStringExtra("custPhone");
		checkStatus = intent.getIntExtra("checkStatus", 9);
		custPhoneEdt = (EditText) findViewById(R.id.userPhone);
		custNameEdt = (EditText) findViewById(R.id.custName);
		idTypeSpinner = (Spinner) findViewById(R.id.idType);
		idCodeEdt = (EditText) findViewById(R.id.idCode);
		addressInfoEdt = (EditText) findViewById(R.id.addressInfo);
		telPhoneEdt = (EditText) findViewById(R.id.telPhone);
		btnTakePhone = (ImageButton) findViewById(R.id.btnTakePhone);
		picture = (ImageView) findViewById(R.id.picture);
		picLinearLayout = (LinearLayout) findViewById(R.id.pic_linear_layout);
		
		// 设置号码初始值
		custPhoneEdt.setText(custPhone);

		titleLeftLayout = (LinearLayout) findViewById(R.id.title_left_layout);
		titleLeftLayout.setVisibility(View.VISIBLE);
		leftBut = (Button) findViewById(R.id.title_left_btn);
		leftBut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		// 设置顶部标题内容
		titleView = (TextView) findViewById(R.id.top_textview);
		titleView.setText(R.string.real_name_register);
		// 提交按钮
		titleRightLayout = (LinearLayout) findViewById(R.id.title_right_layout);
		titleRightLayout.setVisibility(View.VISIBLE);
		rightBut = (Button) findViewById(R.id.title_right_btn);
		rightBut.setText(R.string.btn_commit);
		rightBut.setOnClickListener(new onClickListenerImpl());

		// Only swaps the pressed and normal drawables. Returning false leaves the event
		// unconsumed, so the click listener below still fires.
		btnTakePhone.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btnTakePhone.setImageBitmap(BitmapFactory
							.decodeResource(getResources(),
									R.drawable.takepicture2));
				} else if(event.getAction() == MotionEvent.ACTION_UP) {
					btnTakePhone.setImageBitmap(BitmapFactory
							.decodeResource(getResources(),
									R.drawable.takepicture));
				}
				return false;
			}
		});
		
		btnTakePhone.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				// 判断存储卡是否可以用，可用进行存储
				if (!Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED)) {
					Toast.makeText(context, R.string.tip_sd_card_error,
							2000).show();
					return;
				} else {
					// Photos go under getExternalFilesDir(null)/comp_phone; mkdir creates only
					// that last directory level.
					irmDirectory = new File(getExternalFilesDir(null)
							+ File.separator
							+ "comp_phone");
					if (!irmDirectory.exists()) {
						irmDirectory.mkdir();
					}
					// Deletes the previous capture's file before a new name is chosen, so only the
					// latest photo is kept on disk.
					File oldFile = new File(irmDirectory + File.separator
							+ currentTimeFileName);

					if (oldFile != null) {
						oldFile.delete();
					}

					// The pattern yields 17 digits down to milliseconds, so quick successive
					// captures still get distinct names.
					currentTimeFileName = LX100Utils.gainDateFormat("yyyyMMddHHmmssSSS")
							+ ".jpg";
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);

					// Assigned before the camera launches because onActivityResult reads it to
					// find the image. EXTRA_OUTPUT tells the camera app to write its full-size
					// JPEG to this path.
					file = new File(irmDirectory, currentTimeFileName);

					Uri uri = Uri.fromFile(file);
					intent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION,
							0);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(intent, REQUEST_CODE_CAMERA);
				}
			}
		});
		
		init(checkStatus);
	}

	/**
	 * Status 10 disables name, ID type, ID code, address and the photo button and hides the
	 * picture area, leaving only the phone and contact-phone fields. Status 11 swaps the spinner
	 * adapter for a single-entry list. Any other value keeps the layout's own spinner entries.
	 */
	private void init(Integer checkStatus){
		if(checkStatus.intValue() == 10) {
			// 客户姓名不可编辑
			custNameEdt.setEnabled(false);
			custNameEdt.setFocusable(false);
			custNameEdt.setBackgroundColor(getResources().getColor(R.color.lightgray));
			// 证件信息不可编辑
			idTypeSpinner.setEnabled(false);
			idTypeSpinner.setFocusable(false);
			idCodeEdt.setEnabled(false);
			idCodeEdt.setFocusable(false);
			idCodeEdt.setBackgroundColor(getResources().getColor(R.color.lightgray));
			// 地址信息不可编辑
			addressInfoEdt.setEnabled(false);
			addressInfoEdt.setFocusable(false);
			addressInfoEdt.setBackgroundColor(getResources().getColor(R.color.lightgray));
			// 拍照按钮不可用
			btnTakePhone.setEnabled(false);
			btnTakePhone.setFocusable(false);
			picLinearLayout.setVisibility(View.GONE);
		} else if(checkStatus.intValue() == 11) {
			// The single label added here is what the commit listener later maps to a type code
			// through getIdType().
			idTypeSpinner.setAdapter(null);
			// 将可选内容与ArrayAdapter连接起来
			List<String> list=new ArrayList<String>();
			list.add("身份证");
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, list);
			// 设置下拉列表的风格
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			idTypeSpinner.setAdapter(adapter);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; after a cancelled capture, file still points at the name
		// chosen before the camera launched.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CAMERA:
				// 对图片进行压缩显示
				file = saveRatePicture(BitmapFactory.decodeFile(file.getAbsolutePath()));
				// 图片添加水印
				file = watermarkBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
				picture.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
				picture.setVisibility(View.VISIBLE);
				// The picture is stored as Base64 text of the JPEG bytes, which is then passed
				// through Des3UtilRealName.encode.
				realNameInfo.setPicture(Des3UtilRealName.encode(getImageBinary(file.getAbsolutePath())));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 处理图片 添加图片水印
	 * 
	 * @param bitmap
	 *            原图片
	 * @return 保存后的图片文件
	 */
	public File watermarkBitmap(Bitmap bitmap) {

		// Copies the source into a new ARGB_8888 bitmap of the same size and draws the wrapped
		// watermark text over it. It then writes a quality-100 JPEG to
		// irmDirectory/currentTimeFileName, overwriting the input file, and recycles the copy in
		// finally.
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// 创建一个bitmap
		Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

		// 将该图片作为画布
		Canvas cv = new Canvas(newb);

		// 在 0，0坐标开始画入原图片
		cv.drawBitmap(bitmap, 0, 0, null);

		String cityName = LX100Utils.getValueFromPref(context, "cityName");
		// The text joins cityName from preferences with today's date, formatted as yyyy年MM月dd日.
		String title = String.format("此扫描件仅作手机号码入网（或过户）实名登记，示例通信公司%s分公司，%s", cityName,LX100Utils.gainDateFormat("yyyy年MM月dd日"));
		Typeface font = Typeface.create("宋体", Typeface.BOLD);
		TextPaint textPaint = new TextPaint();
		textPaint.setColor(Color.rgb(107, 84, 237));
		textPaint.setTypeface(font);
		textPaint.setTextSize(15.0F);
		textPaint.setAlpha(110);
		// 创建水印文字布局
		StaticLayout layout = new StaticLayout(title, textPaint, w,
				Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
		// 倾斜 30 度
		cv.rotate(-30, w, h / 4);
		// The layout width is w, so the text wraps at the image width. Because it is drawn after
		// the rotation, every wrapped line slants; for a 360x240 image the pivot is (360, 60).
		layout.draw(cv);

		cv.save(Canvas.ALL_SAVE_FLAG);
		cv.restore();

		File file = new File(irmDirectory.getAbsolutePath(),
				currentTimeFileName);
		try {
			FileOutputStream out = new FileOutputStream(file);
			// flush runs only when compress reports success, but the stream is closed either way.
			if (newb.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				out.flush();
			}
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (!newb.isRecycled()) {
				newb.recycle();
			}
		}
		return file;
	}
	
	/**
	 * 对图片进行压缩显示
	 * 
	 * @param bitmap
	 * @return 保存后的图片文件
	 */
	private File saveRatePicture(Bitmap bitmap) {
		// The two scale factors are computed independently, so the aspect ratio is not kept. For
		// example, a 3264x2448 photo gives 360/3264≈0.110 and 240/2448≈0.098, and the output is
		// always 360x240.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		// 计算缩放比例
		float scaleWidth = 360.0F / width;
		float scaleHeight = 240.0F / height;

		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		// 得到新的图片
		Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
				true);

		// Writes back to the current capture name, replacing the camera's full-size file.
		File file = new File(irmDirectory.getAbsolutePath(),
				currentTimeFileName);

		try {
			FileOutputStream out = new FileOutputStream(file);
			if (newbm.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				out.flush();
			}
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        return file;
	}
	
	/**
	 * Reads the whole file into memory in 8 KB chunks and Base64-encodes it. It returns an empty
	 * string for a null path or on any IO failure. read returns -1 at end of file, which ends the
	 * loop.
	 */
	public String getImageBinary(String filePath) {
		if(filePath==null) {
			return "";
		}
		try {
			FileInputStream fis = new FileInputStream(filePath);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count = 0;
			while ((count = fis.read(buffer)) >= 0) {
			baos.write(buffer, 0, count);
			}
			String uploadBuffer = new String(Base64.encode(baos.toByteArray()));
			fis.close();
			return uploadBuffer;
			} catch (FileNotFoundException e) {
						e.printStackTrace();
			} catch (IOException e) {
						e.printStackTrace();
			}
			return "";
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * 离开界面时删除未提交的证件照片
	 */
	@Override
	protected void onDestroy() {
		// Removes a photo that was never submitted when the screen goes away.
		if (file != null && file.exists()) {
			file.delete();
		}
		super.onDestroy();
	}

    /**
     * 暂停时回调
     */
	@Override
	protected void onPause() {
		// 风险检测
		AHUtil.checkRisk(context);
		super.onPause();
	}
		
	// 提交按钮事件
	private class onClickListenerImpl implements View.OnClickListener {
		/**
		 * custPhone is re-read from the editable field, so the user's edits override the value
		 * passed in the Intent.
		 */
		public void onClick(View arg0) {
			custPhone = custPhoneEdt.getText().toString().trim();
			// With status 10, only the contact phone is validated, and no photo is required.
			if (checkStatus.intValue() == 10) {
				String telPhone = telPhoneEdt.getText().toString()
						.trim();
				// An empty contact phone falls back to custPhone without any further checks.
				// Otherwise the sameness and ordering checks run only after the 6-to-11-digit
				// pattern passes.
				String telReg="^[0-9]{6,11}$";
				if (telPhone == null || "".equals(telPhone)) {
					telPhone = custPhone;
				} else {
					if(!telPhone.matches(telReg)) {
						telPhoneEdt.setError("请输入至少6位数字!");
						telPhoneEdt.requestFocus();
						return;
					}
					
					// 联系号码为同一数字
					if(LX100Utils.isSameNumber(telPhone)){
						telPhoneEdt.setError("输入号码有误，不能为同一数字，请重新输入!");
						telPhoneEdt.requestFocus();
						return;
					}

					// 联系号码为递增或者递减数字
					if(LX100Utils.isOrderNumber(telPhone)){
						telPhoneEdt.setError("输入号码有误，不能为顺序数字，请重新输入!");
						telPhoneEdt.requestFocus();
						return;
					}
				}
				// 放置参数
				realNameInfo.setCustPhone(custPhone);
				realNameInfo.setLinkPhone(telPhone);
				realNameInfo.setOpPhone(LX100Utils
						.getValueFromPref(context,LX100Constant.PREF_USER_PHONE));
			} else {
				// The visible label is mapped to the type code that drives every branch below.
				String idType = idTypeSpinner.getSelectedItem().toString();
				type = LX100Constant.getIdType().get(idType);
				String custName = custNameEdt.getText().toString()
						.trim();
				// 客户姓名
				if (custName == null || "".equals(custName)) {
					custNameEdt.setError("请输入客户姓名!");
					custNameEdt.requestFocus();
					return;
				}
				// Rejects both the ASCII '#' and the full-width '＃'.
				if (custName.indexOf('#') >= 0 || custName.indexOf('＃') >= 0) {
					custNameEdt.setError("请不要输入特殊字符“#”或“＃”!");
					custNameEdt.requestFocus();
					return;
				}
				if (LX100Utils.isContainSensitiveCharacter(custName)) {
					custNameEdt.setError("请输入正确的客户名称!");
					custNameEdt.requestFocus();
					return;
				}
				if (LX100Utils.isContainSpecialChar(custName)) {
					custNameEdt.setError("请输入正确的客户名称!");
					custNameEdt.requestFocus();
					return;
				}
				// For type 2, the name must not be all digits, must be longer than 3 characters
				// ("Tom" fails, "Tomm" passes) and may contain only ASCII letters, digits and CJK
				// ideographs.
				if("2".equals(type)) {
					String numReg = "^\\d+$";
					if (custName.matches(numReg)) {
						custNameEdt.setError("姓名信息有误，请重新输入!");
						custNameEdt.requestFocus();
						return;
					}
					if(custName.length()<=3) {
						custNameEdt.setError("姓名信息长度须大于3位，请重新输入!");
						custNameEdt.requestFocus();
						return;
					} else {
						String nameReg = "^[0-9a-zA-Z\u4e00-\u9fa5]*$";
						if (!custName.matches(nameReg)) {
							custNameEdt.setError("姓名信息有误，请重新输入全英文的组合，或是英文汉字等组合!");
							custNameEdt.requestFocus();
							return;
						}
					}
				} else if ("12".equals(type)){
					// 客户名称不能为纯数字
					String numReg = "^\\d+$";
					if (custName.matches(numReg)) {
						custNameEdt.setError("姓名信息有误，请重新输入!");
						custNameEdt.requestFocus();
						return;
					} 
				} else {
					// 其他证件类型
					// 客户名称必须包含不少于2个汉字
					if (LX100Utils.chineseNumber(custName) < 2) {
						custNameEdt.setError("信息必须包含不少于2个汉字，请重新输入!");
						custNameEdt.requestFocus();
						return;
					}
					String nameReg = "^[\u4e00-\u9fa5]*\\.*[\u4e00-\u9fa5]*(\\(|\\（)*.*(\\)|\\）)*";
					if (!custName.matches(nameReg)) {
						custNameEdt.setError("姓名信息有误，请重新输入!");
						custNameEdt.requestFocus();
						return;
					}
				}
				// The trimmed value is what gets submitted; for type 13 it is upper-cased first,
				// and that form is sent.
				idCode = idCodeEdt.getText().toString().trim();
				if (idCode == null || "".equals(idCode)) {
					idCodeEdt.setError("号码有误，请重新输入!");
					idCodeEdt.requestFocus();
					return;
				}
				
				// Types 1 and 9 run identical checks: 17 digits plus a digit or X/x, then
				// checkIdCard, then checkCardBirthday.
				if ("1".equals(type)) {
					// 校验18位身份证号码
					String reg = "^\\d{17}([0-9]|X|x)$";
					if (!idCode.matches(reg)) {
						idCodeEdt.setError("号码有误，请重新输入18位身份证!");
						idCodeEdt.requestFocus();
						return;
					}
					if (LX100Utils.checkIdCard(idCode) == false) {
						idCodeEdt.setError("号码有误，请重新输入18位身份证!");
						idCodeEdt.requestFocus();
						return;
					}
					if (LX100Utils.checkCardBirthday(idCode) == false) {
						idCodeEdt.setError("号码有误，请重新输入18位身份证!");
						idCodeEdt.requestFocus();
						return;
					}
				} else if ("9".equals(type)){
					// 校验18位身份证号码
					String reg = "^\\d{17}([0-9]|X|x)$";
					if (!idCode.matches(reg)) {
						idCodeEdt.setError("号码有误，请重新输入18位身份证!");
						idCodeEdt.requestFocus();
						return;
					}
					if (LX100Utils.checkIdCard(idCode) == false) {
						idCodeEdt.setError("号码有误，请重新输入18位身份证!");
						idCodeEdt.requestFocus();
						return;
					}
					if (LX100Utils.checkCardBirthday(idCode) == false) {
						idCodeEdt.setError("号码有误，请重新输入18位身份证!");
						idCodeEdt.requestFocus();
						return;
					}
				} else if("13".equals(type)) {
					idCode = idCode.toUpperCase();
					// Requires H or M followed by exactly 8 or 10 digits; "h12345678" becomes
					// "H12345678" and passes.
					String codeReg = "^(H|M)([0-9]{8}|[0-9]{10})$";
			    	if (!idCode.matches(codeReg)) {
			    		idCodeEdt.setError("号码有误，请输入请输入H或M开头跟上8-10位数字!");
						idCodeEdt.requestFocus();
						return;
					}
			    	
				} else if("14".equals(type)) {
					// String.matches needs a whole-string match, so this accepts either 10 digits
					// plus one alphanumeric in ASCII or full-width brackets, such as
					// 1234567890(5), or exactly 8 digits.
					String codeReg = "^([0-9]{10}(\\(|\\（)[0-9a-zA-Z]{1}(\\)|\\）))|[0-9]{8}$";
					 if (!idCode.matches(codeReg)) {
						 idCodeEdt.setError("号码有误，请输入请输入10位数字()如:1234567890(5)或8位数字!");
						 idCodeEdt.requestFocus();
						 return;
					 }
				} else if ("12".equals(type)){
					// Accepts 1 to 18 ASCII letters or digits.
					String idReg="^[0-9A-Za-z]{1,18}$";
					 if (!idCode.matches(idReg)) {
						 idCodeEdt.setError("号码有误，请重新输入!");
						 idCodeEdt.requestFocus();
						 return;
					 }
				} else {
					// Any remaining type only needs at least 6 characters.
					if (idCode.length() < 6) {
						idCodeEdt.setError("号码长度少于6位，请重新输入!");
						idCodeEdt.requestFocus();
						return;
					}
				}	
				
				String addressInfo = addressInfoEdt.getText().toString().trim();
				if (addressInfo == null || "".equals(addressInfo)) {
					addressInfoEdt.setError("地址信息不能为空，请输入地址信息!");
					addressInfoEdt.requestFocus();
					return;
				}
				if (addressInfo.indexOf('#') >= 0 || addressInfo.indexOf('＃') >= 0) {
					addressInfoEdt.setError("请不要输入特殊字符“#”或“＃”!");
					addressInfoEdt.requestFocus();
					return;
				}
				if (LX100Utils.isContainSpecialChar(addressInfo)) {
					addressInfoEdt.setError("请不要输入特殊字符,如:“&”、“=”等!");
					addressInfoEdt.requestFocus();
					return;
				}
				// The minimum count of Chinese characters in the address depends on the type: 2
				// needs 2, 14 needs 3, and all others except 12 need 8. Type 12 instead needs 1 to
				// 20 CJK characters followed by at most 10 other characters.
				if ("2".equals(type)) {
					if (LX100Utils.chineseNumber(addressInfo) < 2) {
						addressInfoEdt.setError("不能低于2个汉字，请重新输入!");
						addressInfoEdt.requestFocus();
						return;
					}
				} else if("14".equals(type)){
					if(LX100Utils.chineseNumber(addressInfo) < 3) {
						addressInfoEdt.setError("不能低于3个汉字，请重新输入!");
						addressInfoEdt.requestFocus();
						return;
					}
				} else if("12".equals(type)) {
					String reg = "^[\u4e00-\u9fa5]{1,20}.{0,10}$";
					if(!addressInfo.matches(reg)){
						addressInfoEdt.setError("您输入的地址有误，请重新输入!");
						addressInfoEdt.requestFocus();
						return;
					}
				} else {
					if (LX100Utils.chineseNumber(addressInfo) < 8) {
						addressInfoEdt.setError("不能低于8个汉字，请重新输入!");
						addressInfoEdt.requestFocus();
						return;
					}
				}
				
				String telPhone = telPhoneEdt.getText().toString()
						.trim();
				String telReg="^[0-9]{6,11}$";
				if (telPhone == null || "".equals(telPhone)) {
					telPhone = custPhone;
				} else {
					if(!telPhone.matches(telReg)) {
						telPhoneEdt.setError("请输入至少6位数字!");
						telPhoneEdt.requestFocus();
						return;
					}
					
					// 联系号码为同一数字
					if(LX100Utils.isSameNumber(telPhone)){
						telPhoneEdt.setError("输入号码有误，不能为同一数字，请重新输入!");
						telPhoneEdt.requestFocus();
						return;
					}
					
					// 联系号码为递增或者递减数字
					if(LX100Utils.isOrderNumber(telPhone)){
						telPhoneEdt.setError("输入号码有误，不能为顺序数字，请重新输入!");
						telPhoneEdt.requestFocus();
						return;
					}
				}

				// The photo is required only on this full-validation path.
				if (file == null || !file.exists()) {
					Toast.makeText(context, "请对证件进行拍照!", 2000).show();
					return;
				}
				
				// 放置参数
				realNameInfo.setCertificateId(type);
				realNameInfo.setCustPhone(custPhone);
				realNameInfo.setCustName(custName);
				realNameInfo.setCertificateNum(idCode);
				realNameInfo.setAddress(addressInfo);
				realNameInfo.setLinkPhone(telPhone);
				realNameInfo.setOpPhone(LX100Utils.getValueFromPref(context,LX100Constant.PREF_USER_PHONE));
			}
			// The last argument makes the dialog cancelable. The user can dismiss it while the
			// thread keeps running, and handler still processes the result.
			progressDialog = ProgressDialog.show(context, null,
					getResources().getText(R.string.submit_real_name_waiting),
					true, true);
			// The web-service call runs on a plain thread. Its integer result goes to handler as
			// msg.what, and checkStatus is sent as a string such as "11".
			new Thread() {
				public void run() {
					int result = WebServiceUtil.saveRealName(context,
							realNameInfo, "" + checkStatus);
					handler.sendEmptyMessage(result);
				}
			}.start();
		}
	}
	
	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread. Code
	 * 0 shows success, deletes the photo and closes the screen. Codes 1 to 4 show distinct error
	 * toasts and keep the form open. Any other code only dismisses the dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				Toast.makeText(context, R.string.real_name_register_success, 2000).show();
				if (file != null && file.exists()) {
					file.delete();
				}
				finish();
				break;
			case 1:
				Toast.makeText(context, R.string.submit_real_name_error, 2000).show();
				break;
			case 2:
				Toast.makeText(context, R.string.alert_login_err, 2000).show();
				break;
			case 3:
				Toast.makeText(context, R.string.submit_cust_exist, 2000).show();
				break;
			case 4:
				Toast.makeText(context, R.string.submit_card_error, 2000).show();
				break;
			default:
				break;
			}
		}
	};
}
