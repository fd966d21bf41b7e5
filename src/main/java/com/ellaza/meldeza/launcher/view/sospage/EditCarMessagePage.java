/*
 * Binds six text fields to six preference keys by index and runs a single save round trip. It
 * validates the fields, builds a GET query, sends it through SearchProvider, and on confirmation
 * stores the values and returns. Both the back icon and the hardware back key go through back(),
 * which marks the return as a plain back.
 */
package com.ellaza.meldeza.launcher.view.sospage;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.provider.SearchProvider;
import com.meldeza.welink.launcher.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * The rescue profile form (owner, phone, plate, car colour, emergency contact). FilterObj flag 1
 * opens it empty, flag 2 filled from the saved profile. Saving sends the profile to the rescue
 * server under the device id, the same key the rescue pages query with; on {status:200} it is
 * stored in the preferences the rescue pages read and the previous page returns and queries
 * again. Leaving by the back key sets MainApplication.isBackJian so that page keeps what it shows.
 */
public class EditCarMessagePage extends BasePage implements View.OnClickListener {

	private static final String SAVE_URL = "https://service.example/welink/rescue/save.json";
	/**
	 * KEYS, the fields array and the query parameters are matched by index, so this order must
	 * stay the same as the order of fields in the constructor.
	 */
	private static final String[] KEYS = { "userName", "phoneNumber", "carNumber", "carColor", "emergencyName",
			"emergencyPhone" };

	private final Context mContext;
	private final ActivityInterface mAif;
	private final EditText[] fields;

	public EditCarMessagePage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		mContext = context;
		mAif = aif;
		fields = new EditText[] { (EditText) view.findViewById(R.id.et_sos_user_name),
				(EditText) view.findViewById(R.id.et_sos_phone_number),
				(EditText) view.findViewById(R.id.et_sos_car_number),
				(EditText) view.findViewById(R.id.et_sos_car_color),
				(EditText) view.findViewById(R.id.et_sos_emergency_name),
				(EditText) view.findViewById(R.id.et_sos_emergency_phone) };
		view.findViewById(R.id.iv_back).setOnClickListener(this);
		view.findViewById(R.id.btn_sos_save).setOnClickListener(this);
	}

	@Override
	public int getMyViewPosition() {
		return 10010;
	}

	@Override
	public void setFilterObj(int flag, FilterObj filterObj) {
		super.setFilterObj(flag, filterObj);
		// A null filterObj or any flag other than 2 clears all six fields, so the form never keeps
		// text from an earlier visit.
		boolean edit = filterObj != null && filterObj.getFlag() == 2;
		for (int i = 0; i < KEYS.length; i++) {
			fields[i].setText(edit ? MyPreferenceManager.getInstance(mContext).getString(KEYS[i], "") : "");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			back();
			break;
		case R.id.btn_sos_save:
			save();
			break;
		default:
			break;
		}
	}

	private void back() {
		MainApplication.isBackJian = true;
		mAif.showPrevious(null);
	}

	private void save() {
		final String[] values = new String[KEYS.length];
		for (int i = 0; i < KEYS.length; i++) {
			values[i] = fields[i].getText().toString().trim();
		}
		// Only owner, phone and plate (indices 0 to 2) are required; car colour and the emergency
		// contact may be left empty.
		if (TextUtils.isEmpty(values[0]) || TextUtils.isEmpty(values[1]) || TextUtils.isEmpty(values[2])) {
			mAif.showAlert(R.string.sos_edit_empty);
			return;
		}
		// Checked before any URL is built, so a save without network shows the weak-network alert
		// and sends nothing.
		if (!mAif.checkNetworkState()) {
			mAif.showAlert(R.string.moblie_app_weaknetwork_layout_text);
			return;
		}
		StringBuilder url = new StringBuilder(SAVE_URL);
		try {
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			// Every value is URL-encoded as UTF-8, so spaces and non-ASCII text survive the query
			// string; for example, a space becomes '+'.
			url.append("?userId=").append(URLEncoder.encode(String.valueOf(tm.getDeviceId()), "UTF-8"));
			for (int i = 0; i < KEYS.length; i++) {
				url.append('&').append(KEYS[i]).append('=').append(URLEncoder.encode(values[i], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// If encoding fails, the save stops silently, with no alert and nothing stored.
			return;
		}
		SearchProvider provider = new SearchProvider(mContext);
		provider.setOnProviderListener(new OnProviderListener() {
			@Override
			public void onProviderResponse(int requestCode, int responseCode, ProviderResult result) {
				try {
					// Success needs both responseCode 0 and a JSON body whose status is 200; a
					// non-JSON body, a missing status or any other value falls through to the
					// failure alert.
					if (responseCode == 0 && new JSONObject(result.getResponseStr()).getInt("status") == 200) {
						for (int i = 0; i < KEYS.length; i++) {
							// Preferences are written only after the server confirms, using the
							// values captured when Save was pressed rather than the fields'
							// current text.
							MyPreferenceManager.getInstance(mContext).commitString(KEYS[i], values[i]);
						}
						MainApplication.isBackJian = false;
						mAif.showPrevious(null);
						return;
					}
				} catch (Exception e) {
					// reported below
				}
				mAif.showAlert(R.string.sos_edit_fail);
			}

			@Override
			public void onReadResponse(int requestCode, int responseCode) {
			}
		});
		provider.search(url.toString());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			// Returning true consumes the back key so it always goes through back(); other keys
			// return false and are left unhandled here.
			return true;
		}
		return false;
	}
}
