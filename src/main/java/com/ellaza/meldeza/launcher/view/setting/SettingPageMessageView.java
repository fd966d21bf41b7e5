/*
 * A settings page with two on/off image buttons, each showing the setting_btn_on or
 * setting_btn_off drawable to mirror a boolean preference. The hint-voice button flips that mode
 * in MyPreferenceManager. When it turns the mode on, it first releases audio focus and halts voice
 * broadcasts, and then it reports the new mode to MainActivity. The second button flips the
 * isActionTanChu field and commits it on each click. initView styles only the second button, so
 * the hint-voice button gets its look only from loadingPageData, setButtonStyle or a click.
 */
package com.ellaza.meldeza.launcher.view.setting;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageButton;

import com.ellaza.android.aitalk.AitalkManager;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.view.message.VoiceBroadcast;
import com.ellaza.meldeza.launcher.widget.BasePageView;
import com.meldeza.welink.launcher.R;

/**
 * 描述：【设置界面信息设置界面】
 */
public class SettingPageMessageView extends BasePageView implements View.OnClickListener {

    private ImageButton button;
    private View mView;
    private ImageButton message_action_tiaojie ;
    /**
     * Read from the preference (default true) in initView, which runs inside the super
     * constructor; it has no initialiser, so that value is not overwritten afterwards.
     */
    private boolean isActionTanChu;

    public SettingPageMessageView(Context context, ActivityInterface activity) {
        super(context);
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.layout_setting_message,
                null);
        button = (ImageButton) mView.findViewById(R.id.message_btn_auto_adjust);
        
        message_action_tiaojie  = (ImageButton) mView.findViewById(R.id.message_action_tiaojie);
        isActionTanChu = MyPreferenceManager.getInstance(mContext).getBoolean("isActionTanChu", true);
        if(isActionTanChu){
            message_action_tiaojie.setBackgroundResource(R.drawable.setting_btn_on);
        }else{
            message_action_tiaojie.setBackgroundResource(R.drawable.setting_btn_off);
        }
        button.setOnClickListener(this);
        message_action_tiaojie.setOnClickListener(this);
        return mView;
    }
    
    /**
     * Lets callers restyle the hint-voice button after an outside change; it swaps the drawable
     * only and writes no preference.
     */
    public void setButtonStyle(boolean isOpen) {
        if(isOpen) {
            button.setBackgroundResource(R.drawable.setting_btn_on);
        } else {
            button.setBackgroundResource(R.drawable.setting_btn_off);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_btn_auto_adjust:
                // The stored mode, not the drawable, decides which way the toggle goes, so a
                // button whose look was never refreshed still flips the real setting.
                if (!MyPreferenceManager.getInstance(mContext)
                        .getHintVoiceMode()) {
                    MyPreferenceManager.getInstance(mContext)
                            .setHintVoiceMode(true);
                    // Turning hint voice on gives up the audio focus tied to AitalkManager's
                    // listener. It then empties the broadcast queue, stops playback and clears the
                    // playing id, in that order.
                    AudioManager audioM = (AudioManager) mContext
                            .getSystemService(Context.AUDIO_SERVICE);
                    audioM.abandonAudioFocus(AitalkManager.getInstance(
                            mContext).mAudioFocusChangeListener);
                    button.setBackgroundResource(R.drawable.setting_btn_on);
                    VoiceBroadcast.getInstance(mContext).clearMessageQueue();
					VoiceBroadcast.getInstance(mContext).stop();
					VoiceBroadcast.getInstance(mContext).clearPlayingSid();
                } else {
                    MyPreferenceManager.getInstance(mContext)
                            .setHintVoiceMode(false);
                    button.setBackgroundResource(R.drawable.setting_btn_off);
                }
                // The value is read back from preferences after the write and is forwarded only
                // when the context is a MainActivity; any other host gets just the preference and
                // drawable change.
                if(mContext instanceof  MainActivity){
                    boolean isChecked = MyPreferenceManager.getInstance(mContext).getHintVoiceMode();
                    ((MainActivity)mContext).sendToPage(1, 226, isChecked);
                }
                break;
            case R.id.message_action_tiaojie:
                // The field, not a fresh preference read, drives the flip, so each click
                // alternates the stored value starting from what initView loaded.
                isActionTanChu = !isActionTanChu;
                MyPreferenceManager.getInstance(mContext).commitBoolean("isActionTanChu", isActionTanChu);
                if(isActionTanChu) {
                    message_action_tiaojie.setBackgroundResource(R.drawable.setting_btn_on);
                }else {
                    message_action_tiaojie.setBackgroundResource(R.drawable.setting_btn_off);
                }
                break;
        }
    }

    @Override
    public void loadingPageData() {
        // initView does not style the hint-voice button, so this call gives it its on/off look
        // from the stored mode when the page loads.
        super.loadingPageData();
        setButtonStyle(MyPreferenceManager.getInstance(mContext)
                .getHintVoiceMode());
    }
}
