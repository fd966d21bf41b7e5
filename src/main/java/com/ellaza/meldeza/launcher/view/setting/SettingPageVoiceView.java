/*
 * A voice settings page with a wake-up switch, a txt_man / txt_weman choice stored under
 * isWemanVoice and, only while connected to a car, a radio group choosing the recording source.
 * The recording choice lives in the static Configs.recordingType and is committed as its enum
 * ordinal, and setAwake then restarts voice wake-up. The wake-up switch writes
 * Configs.isOpenArouse and starts or cancels wake-up through SoundRecordManager. updateButton
 * re-applies the recording section against the current connection flag, and loadingPageData
 * restores the switch and the voice selection.
 */
package com.ellaza.meldeza.launcher.view.setting;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.SoundRecordManager;
import com.ellaza.meldeza.launcher.widget.BasePageView;
import com.meldeza.android.welink.muapi.WLMuManager;
import com.meldeza.welink.launcher.R;

/**
 * 描述：【语音页面】
 */
public class SettingPageVoiceView extends BasePageView implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{
	
	private CheckBox btn_open_arouse;
	private View mView;
	private ActivityInterface mAif;
	private TextView txt_man;
	private TextView txt_weman;
	private RadioGroup recordingMode;
	private MainActivity mBaseActivity;
	private TextView text_scorecording;
	private RelativeLayout recording_layout;

	public SettingPageVoiceView(Context context, ActivityInterface aif,
			MainActivity baseActivity) {
		super(context);
		mAif = aif;
		mBaseActivity = baseActivity;
	}

	@Override
	public View initView() {
		mView = View.inflate(mContext, R.layout.layout_setting_voice, null);
		recordingMode = (RadioGroup) mView.findViewById(R.id.recordingMode);
		recording_layout = (RelativeLayout) mView.findViewById(R.id.recording_layout);
		text_scorecording = (TextView) mView.findViewById(R.id.text_scorecording);
		if (Configs.isConnectCar) {
			recording_layout.setVisibility(View.VISIBLE);
			text_scorecording.setVisibility(View.VISIBLE);
			recordingMode.setOnCheckedChangeListener(this);
			// The car recording option is enabled here only when the head unit reports recording
			// support; otherwise it keeps its inflated state.
			if (WLMuManager.getInstance(mContext.getApplicationContext())
					.isHuSupportRecording()) {
				((RadioButton) recordingMode.findViewById(R.id.carrecordingtype)).setEnabled(true);
			}
			// Runs after the listener is attached, so a selection change made here also commits
			// the type and calls setAwake.
			recordingMode();
		} else {
			recording_layout.setVisibility(View.GONE);
			text_scorecording.setVisibility(View.GONE);
		}
		
		btn_open_arouse = (CheckBox) mView.findViewById(R.id.btn_open_arouse);
		txt_man = (TextView) mView.findViewById(R.id.txt_man);
		txt_weman = (TextView) mView.findViewById(R.id.txt_weman);
		btn_open_arouse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Fires on user taps and also when setChecked from loadingPageData or
				// soundRecordAvailable changes the state, each time saving the flag and starting
				// or cancelling wake-up.
				Configs.isOpenArouse = isChecked;
				MyPreferenceManager.getInstance(mContext).commitBoolean("isOpenArouse", isChecked);
				if(isChecked){
					SoundRecordManager.getSoundRecordManager().awakeUp();
				}else{
					SoundRecordManager.getSoundRecordManager().cancelAwakeUp();
				}
			}
		});
		txt_man.setOnClickListener(this);
		txt_weman.setOnClickListener(this);
		return mView;
	}

	/**
	 * Selects the radio matching Configs.recordingType and shows the sco hint only when sco ends
	 * up checked. A stored car choice without head-unit support checks the sco radio instead. If
	 * that fires onCheckedChanged, the type is saved as sco, and the following line then sets the
	 * in-memory type back to carRecording.
	 */
	private void recordingMode() {
		if (Configs.recordingType == AppUtils.RecordType.carRecording) {
			if (WLMuManager.getInstance(mContext.getApplicationContext())
					.isHuSupportRecording()) {
				recordingMode.check(R.id.carrecordingtype);
				text_scorecording.setVisibility(View.INVISIBLE);
			} else {
				recordingMode.check(R.id.scorecordingtype);
				text_scorecording.setVisibility(View.VISIBLE);
				Configs.recordingType = AppUtils.RecordType.carRecording;
			}
		} else if (Configs.recordingType == AppUtils.RecordType.scoRecording) {
			recordingMode.check(R.id.scorecordingtype);
			text_scorecording.setVisibility(View.VISIBLE);
		} else if (Configs.recordingType == AppUtils.RecordType.phoneRecording) {
			recordingMode.check(R.id.phonerecordingtype);
			text_scorecording.setVisibility(View.INVISIBLE);
		}
	}

	public void soundRecordAvailable(boolean isEnable){
		// Guards against a call before initView assigns the checkbox; besides setting the state it
		// re-enables the switch.
		if(btn_open_arouse != null){
				btn_open_arouse.setChecked(isEnable);
				btn_open_arouse.setEnabled(true);
		}
	}
	
	
	@Override
	public void loadingPageData() {
		btn_open_arouse.setEnabled(true);
		btn_open_arouse.setChecked(Configs.isOpenArouse);
		// With no stored value txt_weman is selected, matching the true default that onClick
		// reads.
		if(MyPreferenceManager.getInstance(mContext).getBoolean("isWemanVoice", true)){
			txt_man.setSelected(false);
			txt_weman.setSelected(true);
		}else{
			txt_weman.setSelected(false);
			txt_man.setSelected(true);
		}
	}
	
	public void updateButton () {
		if (Configs.isConnectCar) {
			recording_layout.setVisibility(View.VISIBLE);
			recordingMode();
		} else {
			recording_layout.setVisibility(View.GONE);
			text_scorecording.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_man:
			// Each branch acts only when the choice actually changes, so tapping the already
			// selected voice writes nothing.
			if(MyPreferenceManager.getInstance(mContext).getBoolean("isWemanVoice", true)){
				txt_weman.setSelected(false);
				txt_man.setSelected(true);
				MyPreferenceManager.getInstance(mContext).commitBoolean("isWemanVoice", false);
			}
			break;
		case R.id.txt_weman:
			if(!MyPreferenceManager.getInstance(mContext).getBoolean("isWemanVoice", true)){
				txt_man.setSelected(false);
				txt_weman.setSelected(true);
				MyPreferenceManager.getInstance(mContext).commitBoolean("isWemanVoice", true);
			}
			break;
		}
	}
	
	/**
	 * Time of the last recording-mode change, stamped after setAwake returns; setAwake skips the
	 * wake-up restart within 150 ms of it.
	 */
	private long time;

	public void setAwake(AppUtils.RecordType recordtype) {
		// The record-state flag is set before the time check, so it follows every change even when
		// the restart is skipped.
		if (recordtype == AppUtils.RecordType.carRecording) {
			Configs.isUSBRecordState = true;
		} else if (recordtype == AppUtils.RecordType.scoRecording) {
			Configs.isUSBRecordState = false;
		} else if (recordtype == AppUtils.RecordType.phoneRecording) {
			Configs.isUSBRecordState = false;
		}
		
		if(mBaseActivity == null) {
			mBaseActivity = (MainActivity) mContext;
		}
		
		// E.g. two recording changes 100 ms apart: the second call sees 100 < 150 and returns, so
		// wake-up is restarted only for the first.
		if (System.currentTimeMillis() - time < 150) {
			return;
		}
		// Wake-up is restarted, cancel then start, only when it is enabled and the activity's
		// foreground check passes.
		if (Configs.isOpenArouse && mBaseActivity.isCarLifeForeground()) {
			SoundRecordManager.getSoundRecordManager().cancelAwakeUp();
			SoundRecordManager.getSoundRecordManager().awakeUp();
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (group.getId()) {
		case R.id.recordingMode:
			switch (checkedId) {
			case R.id.carrecordingtype:
				Configs.recordingType = AppUtils.RecordType.carRecording;
				text_scorecording.setVisibility(View.INVISIBLE);
				break;
			case R.id.scorecordingtype:
				Configs.recordingType = AppUtils.RecordType.scoRecording;
				text_scorecording.setVisibility(View.VISIBLE);
				break;
			case R.id.phonerecordingtype:
				Configs.recordingType = AppUtils.RecordType.phoneRecording;
				text_scorecording.setVisibility(View.INVISIBLE);
				break;
			}
			// The ordinal depends on RecordType's declaration order, so reordering that enum
			// changes what saved values mean.
			MyPreferenceManager.getInstance(mContext).commitInt(
					"recordingtype", Configs.recordingType.ordinal());
			setAwake(Configs.recordingType);
			time = System.currentTimeMillis();
			break;
		}
	}
}
