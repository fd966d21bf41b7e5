/*
 * Shows the contact page of the settings screen. Tapping the rows holding about_net_adress,
 * about_qq or about_weixin copies that text to the clipboard and queues a numbered dialog through
 * PopDialogManager. The phone row only queues a dialog, and the service-clause row opens another
 * page through MainActivity.showPage. findView looks every view up in mView, which initView
 * assigns, and sets this class as the click listener of all five rows.
 */
package com.ellaza.meldeza.launcher.view.setting;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.widget.BasePageView;
import com.meldeza.welink.launcher.R;

public class SettingPageContactView extends BasePageView implements View.OnClickListener {

    private View mView;
    private RelativeLayout about_net_adress_lay;
    private RelativeLayout about_qq_lay;
    private RelativeLayout about_weixin_lay;
    private RelativeLayout about_phone_lay;
    private TextView about_qq;
    private TextView about_weixin;
    private ViewGroup lay_service_clause;
    private MainActivity mBaseActivity;
    private TextView about_net_adress;

    public SettingPageContactView(Context mContext, ActivityInterface mAif, MainActivity mBaseActivity) {
        super(mContext);
        // The activity held here is the one passed to PopDialogManager and used for showPage
        // below.
        this.mBaseActivity = mBaseActivity;
        // Requires mView to be assigned before this call, since every lookup in findView goes
        // through it.
        findView();
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.layout_setting_contact, null);
        return mView;
    }

    public void findView() {
        about_net_adress = (TextView) mView.findViewById(R.id.about_net_adress);
        about_weixin = (TextView) mView.findViewById(R.id.about_weixin);
        about_qq = (TextView) mView.findViewById(R.id.about_qq);

        about_net_adress_lay = (RelativeLayout) mView.findViewById(R.id.about_net_adress_relativelay);
        about_qq_lay = (RelativeLayout) mView.findViewById(R.id.about_qq_relativelay);
        about_weixin_lay = (RelativeLayout) mView.findViewById(R.id.about_winin_relativelay);
        about_phone_lay = (RelativeLayout) mView.findViewById(R.id.about_phone_relativelay);

        about_phone_lay.setOnClickListener(this);
        about_net_adress_lay.setOnClickListener(this);
        about_qq_lay.setOnClickListener(this);
        about_weixin_lay.setOnClickListener(this);
        lay_service_clause = (ViewGroup) mView.findViewById(R.id.lay_service_clause);
        lay_service_clause.setOnClickListener(this);

    }

    /**
     * android.text.ClipboardManager is deprecated in favour of the android.content one, hence the
     * suppression.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_net_adress_relativelay:
                onClickCopy(about_net_adress);
                // Each copy row copies its text first and then queues its own dialog id.
                PopDialogManager.getInstance(mBaseActivity).addDialogID(5);
                break;
            case R.id.about_qq_relativelay:
                onClickCopy(about_qq);
                PopDialogManager.getInstance(mBaseActivity).addDialogID(6);
                break;
            case R.id.about_winin_relativelay:
                onClickCopy(about_weixin);
                PopDialogManager.getInstance(mBaseActivity).addDialogID(7);
                break;
            case R.id.about_phone_relativelay:
                // The phone row copies nothing and only queues its dialog.
                PopDialogManager.getInstance(mBaseActivity).addDialogID(4);
                break;
            case R.id.lay_service_clause:
                mBaseActivity.showPage(10014, 10018,
                        null, false, null, null);
                break;
            default:
                break;
        }

    }

    public void onClickCopy(TextView v) {
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever the clipboard held with the row's displayed text.
        cm.setText(v.getText());
    }

}
