/*
 * Builds a three-pane phone screen (call log, contacts and dialpad) inside one inflated layout,
 * showing one pane at a time through updateView(0, 1 or 2). The call log and contact panes are
 * refilled from the system CallLog and Contacts providers each time they are shown, with a new
 * adapter each time. Taps on list rows and the call button go to makeCall, which stores the number
 * in the shared num field and posts callRunnable after 400 ms. The runnable then sends the number
 * to the head unit or opens a system call or dial activity. The constructors run initView first,
 * and every handler relies on the views it looks up.
 */
package com.ellaza.meldeza.launcher.view.phonepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.bean.CallRecord;
import com.ellaza.meldeza.launcher.bean.PhoneContact;
import com.ellaza.meldeza.launcher.constants.StatisticsConstants;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.meldeza.android.welink.muapi.WLMuManager;
import com.meldeza.welink.launcher.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * One instance listens for clicks, long clicks, list-row taps and dialpad keys on its own child
 * views, so a single onClick switch dispatches by view id.
 */
public class CustomView extends LinearLayout implements View.OnClickListener,
		View.OnLongClickListener, DialpadAdapter.DialpadAdapterCallBack,
		AdapterView.OnItemClickListener {

	private ListView girdview_phone, girdview_people;
	private GridView girdview_play;
	private RecentCallsAdapter adapter_phone;
	private EditText et_search;
	private PhoneContactAdapter adapter_people;
	private DialpadAdapter adapter_play;
	private TextView tv_dialp;
	private Context context;
	/**
	 * Last contact list loaded; getPhones returns this list unchanged when the provider gives no
	 * cursor or no rows.
	 */
	private ArrayList<PhoneContact> phones = new ArrayList<PhoneContact>();
	/**
	 * Last call list loaded; getCalls returns this list when its query yields no cursor.
	 */
	private ArrayList<CallRecord> calls = new ArrayList<CallRecord>();
	private TextView tv_phone_all, tv_phone_no;
	private ActivityInterface mAif;

	public CustomView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public CustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public void setAif(ActivityInterface aif) {
		mAif = aif;
	}

	private void initView() {
		// attachToRoot is true, so the layout becomes children of this LinearLayout and the
		// findViewById calls below search those children.
		LayoutInflater.from(context)
				.inflate(R.layout.layout_custom_view, this, true);
		girdview_phone = (ListView) findViewById(R.id.girdview_phone);
		girdview_people = (ListView) findViewById(R.id.girdview_people);
		girdview_play = (GridView) findViewById(R.id.girdview_play);
		et_search = (EditText) findViewById(R.id.et_search);
		tv_dialp = (TextView) findViewById(R.id.tv_dialp);
		tv_phone_all = (TextView) findViewById(R.id.tv_phone_all);
		tv_phone_no = (TextView) findViewById(R.id.tv_phone_no);

		findViewById(R.id.btn_delete).setOnClickListener(this);
		findViewById(R.id.btn_delete).setOnLongClickListener(this);
		findViewById(R.id.btn_call).setOnClickListener(this);
		// Both list panes dial on row tap, through onItemClick.
		girdview_phone.setOnItemClickListener(this);
		girdview_people.setOnItemClickListener(this);
	}

	/**
	 * 0 shows the call log with the all-calls tab highlighted, 1 shows contacts with the search
	 * box cleared, and 2 shows the dialpad; any other value changes nothing. Each call re-queries
	 * its data and builds a new adapter rather than updating the old one.
	 */
	public void updateView(int position) {
		switch (position) {
		case 0:
			findViewById(R.id.ll_phone).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_people).setVisibility(View.GONE);
			findViewById(R.id.ll_play).setVisibility(View.GONE);
			tv_phone_all.setTextColor(context.getResources().getColor(
					R.color.text_blue));
			// The tab listeners are set here, not in initView, so the tabs respond only after pane
			// 0 has been shown once.
			tv_phone_all.setOnClickListener(this);
			tv_phone_no.setOnClickListener(this);
			tv_phone_no.setTextColor(Color.WHITE);
			calls = getCalls(true);
			adapter_phone = new RecentCallsAdapter(context, null, calls);
			girdview_phone.setAdapter(adapter_phone);
			break;
		case 1:
			findViewById(R.id.ll_phone).setVisibility(View.GONE);
			findViewById(R.id.ll_people).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_play).setVisibility(View.GONE);
			et_search.setText("");
			phones = getPhones();
			adapter_people = new PhoneContactAdapter(context,
					et_search, phones);
			girdview_people.setAdapter(adapter_people);
			break;
		case 2:
			findViewById(R.id.ll_phone).setVisibility(View.GONE);
			findViewById(R.id.ll_people).setVisibility(View.GONE);
			findViewById(R.id.ll_play).setVisibility(View.VISIBLE);

			// Passing this as the callback makes each dialpad key press arrive in callBack.
			adapter_play = new DialpadAdapter(context, this);
			girdview_play.setAdapter(adapter_play);
			break;

		default:
			break;
		}
	}

	/**
	 * Bound to the thread that creates this view, so callRunnable later runs on that same thread.
	 */
	Handler handler = new Handler();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_phone_all:
			StatisticsManager.onEvent_View_OnClick(context,
					"Launcher_Phone_CallRecords_AllCalls");
			tv_phone_no.setTextColor(Color.WHITE);
			tv_phone_all.setTextColor(context.getResources().getColor(
					R.color.text_blue));
			calls = getCalls(true);
			adapter_phone = new RecentCallsAdapter(context, null, calls);
			girdview_phone.setAdapter(adapter_phone);
			break;
		case R.id.tv_phone_no:
			getMissCall();
			break;
		case R.id.btn_delete:
			// Backspace removes the last character; when one or no characters remain, it clears
			// the field and rebuilds the dialpad pane through updateView(2).
			String temp = tv_dialp.getText().toString();
			if (temp.length() > 1) {
				tv_dialp.setText(temp.substring(0, temp.length() - 1));
			} else {
				tv_dialp.setText("");
				updateView(2);
			}
			break;
		case R.id.btn_call:
			makeCall(tv_dialp.getText().toString());
			break;

		default:
			break;
		}

	}

	/**
	 * Shows only missed calls by calling getCalls(false), and moves the highlight from the
	 * all-calls tab to the missed tab.
	 */
	public void getMissCall() {
		StatisticsManager.onEvent_View_OnClick(context,
				"Launcher_Phone_CallRecords_MissedCall");
		tv_phone_all.setTextColor(Color.WHITE);
		tv_phone_no.setTextColor(context.getResources().getColor(
				R.color.text_blue));
		calls = getCalls(false);
		adapter_phone = new RecentCallsAdapter(context, null, calls);
		girdview_phone.setAdapter(adapter_phone);
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.btn_delete:
			tv_dialp.setText("");
			break;

		default:
			break;
		}
		// Returning false lets the normal click still run on release; the field is then empty, so
		// onClick takes its else branch and calls updateView(2).
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Every row layout used by these lists must contain a tv_num TextView; its text is dialed
		// even when the row hides it.
		TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
		makeCall(tv_num.getText().toString());
	}

	@Override
	public void callBack(String string) {
		// Appends the pressed key to the number field; when the whole text equals the fixed code
		// sequence, it starts an explicit activity in another package.
		String temp = tv_dialp.getText() == null ? "" : tv_dialp.getText()
				.toString();
		temp += string;
		tv_dialp.setText(temp);
		if (temp.equals("*#201314#")) {
			Intent intent = new Intent();
			intent.setClassName("com.chleon.ch10.btphone",
					"com.chleon.ch10.btphone.BTPhone");
			getContext().startActivity(intent);
		}
	}

	/**
	 * Number waiting to be dialed; makeCall writes it and callRunnable reads it later, so a newer
	 * makeCall before the delay ends replaces it.
	 */
	String num = null;
	Runnable callRunnable = new Runnable() {

		@Override
		public void run() {
			// If the connected head unit supports calls, the number is handed to it. Otherwise
			// numbers longer than three characters are called directly and shorter ones only open
			// the system dialer, e.g. "1234" calls and "123" dials. Both phone paths force
			// landscape (orientation 0) and require the context to be MainActivity.
			if (WLMuManager.getInstance(context).isHuSupportCall()) {
				AppUtils.sendToCarTelphone(context, num);
			} else if (num.length() > 3) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.CALL");
				intent.setData(Uri.parse("tel:" + num));
				((MainActivity) context).setRequestedOrientation(0);
				getContext().startActivity(intent);
			} else {
				/** 调用拨号界面 */
				Uri uri = Uri.parse(String.format("tel:%s", num));
				/** 跳转系统界面 */
				Intent it = new Intent(Intent.ACTION_DIAL, uri);
				((MainActivity) context).setRequestedOrientation(0);
				((MainActivity) getContext())
						.startActivityForResult(it, -1);
			}
		}
	};

	/**
	 * 直接拨打电话
	 */
	private void makeCall(String phoneNumber) {
		// Null or empty input does nothing, so pressing call on an empty field is ignored.
		if (phoneNumber == null || phoneNumber.length() == 0) {
			return;
		}
		num = phoneNumber;
		// Sets a shared statistics flag marking that the phone flow is in progress.
		StatisticsConstants.ModuleType_Phone_Process = true;
		StatisticsManager.onEvent_View_OnClick(context,
				"Launcher_Phone_DialPhone_DialNumber");
		tv_dialp.setText("");
		// Removing any pending runnable before posting means several taps within 400 ms produce
		// one call, to the last number.
		handler.removeCallbacks(callRunnable);
		handler.postDelayed(callRunnable, 400);

	}

	@SuppressLint("SimpleDateFormat")
	private ArrayList<CallRecord> getCalls(boolean ifAll) {
		Cursor cursor = null;
		ArrayList<CallRecord> calls = new ArrayList<CallRecord>();
		try {
			cursor = getContext().getContentResolver().query(
					CallLog.Calls.CONTENT_URI,
					new String[] { CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
							CallLog.Calls.TYPE, CallLog.Calls.DATE,
							CallLog.Calls.DURATION }, null, null,
					CallLog.Calls.DEFAULT_SORT_ORDER);
			if (cursor == null) {
				return this.calls;
			} else {
				if (cursor.getCount() == 0) {
					return calls;
				} else if (cursor.moveToFirst()) {
					do {
						CallRecord call = new CallRecord();

						// The type is read as text and parsed; a parse failure jumps to the catch,
						// which returns the rows gathered so far.
						int type = Integer.parseInt(cursor.getString(cursor
								.getColumnIndex(CallLog.Calls.TYPE)));
						if (ifAll || type == 3) {
							SimpleDateFormat sfd = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							// DATE holds epoch milliseconds and is formatted in the device's
							// default time zone.
							Date date = new Date(Long.parseLong(cursor
									.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.DATE))));
							String time = sfd.format(date);
							String number = cursor.getString(cursor
									.getColumnIndex(CallLog.Calls.NUMBER));
							// 透传进来的号码为-1 显示为未知
							if ("-1".equals(number)) {
								number = "未知";
							}
							call.setNumber(number);
							call.setType(type);
							call.setTime(time);
							// CACHED_NAME can be null for numbers not saved in contacts; the
							// adapter then shows the number in place of a name.
							String name = cursor
									.getString(cursor
											.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME));
							call.setName(name);
							call.setDuration(cursor
									.getString(cursor
											.getColumnIndexOrThrow(CallLog.Calls.DURATION)));
							calls.add(call);
						}
					} while (cursor.moveToNext());
				}
				return calls;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return calls;
		} finally {
			// Runs on every return path, including the early empty-result returns.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 得到手机通讯录联系人信息
	 */
	public ArrayList<PhoneContact> getPhones() {
		// Reads every phone-number data row sorted by sort_key, so a contact with two numbers
		// yields two entries. Rows with a null display name are skipped. Any exception ends the
		// loop and returns the entries read so far.
		Cursor cursor = null;
		ArrayList<PhoneContact> listMembers = new ArrayList<PhoneContact>();
		try {
			// 得到手机通讯录联系人信息
			Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
			cursor = getContext().getContentResolver().query(
					uri,
					new String[] { Phone.DISPLAY_NAME, "sort_key",
							Phone.CONTACT_ID, Phone.NUMBER }, null, null,
					"sort_key");

			if (cursor == null) {
				return phones;
			} else {
				if (cursor.getCount() == 0) {
					return phones;
				} else if (cursor.moveToFirst()) {
					do {
						PhoneContact contact = new PhoneContact();
						String contact_phone = cursor.getString(cursor
								.getColumnIndex(Phone.NUMBER));
						// Indexes 0 and 1 follow the projection order: display name, then
						// sort_key.
						String name = cursor.getString(0);
						String sortKey = getSortKey(cursor.getString(1));
						int contact_id = cursor.getInt(cursor
								.getColumnIndex(Phone.CONTACT_ID));
						contact.name = name;
						contact.sortKey = sortKey;
						contact.number = contact_phone;
						contact.setContact_id(contact_id);
						if (name != null) {
							listMembers.add(contact);
						}
					} while (cursor.moveToNext());
				}
				return listMembers;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return listMembers;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@SuppressLint("DefaultLocale")
	private String getSortKey(String sortKeyString) {
		// "zhang" gives "Z", and a key starting with a digit or a non-Latin character gives "#".
		// An empty or null key throws, and getPhones catches it, ending the list at that row.
		String key = sortKeyString.substring(0, 1).toUpperCase();
		if (key.matches("[A-Z]")) {
			return key;
		} else {
			return "#";
		}
	}

}
