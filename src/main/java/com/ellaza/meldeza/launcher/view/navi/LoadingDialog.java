/*
 * Shows at most one shared, non-dismissable-by-outside-touch progress dialog with an optional
 * message, through static show and dismiss calls. Show requests are dropped while a dialog is
 * already showing or when the given Activity is finishing. Hiding dismisses the dialog unless its
 * Activity is finishing, and in every path it clears the shared reference so the next show builds
 * a fresh dialog.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meldeza.welink.launcher.R;

public class LoadingDialog extends Dialog {


    /**
     * The single shared instance that the static calls create, check and clear.
     */
    private static LoadingDialog loadDialog = null;
    private String message;
    private Context context;

    public LoadingDialog(Context context, String message) {
        super(context, R.style.Translucent_NoTitle);
        this.context = context;
        this.message = message;
        setCanceledOnTouchOutside(false);
        // The back key can cancel the dialog, but touches outside it cannot.
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navi_myprogress_dailog);
        TextView tv = (TextView) findViewById(R.id.dialog_content_tv);
        // With a null or empty message the text view keeps the visibility set in the layout.
        if (!TextUtils.isEmpty(message)) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(message);
        }
    }

	public static void show(Context context, String message) {
		   showLoadDialog(context, message);
	}

	public static void show(Context context, int resId) {
           showLoadDialog(context, context.getResources().getString(resId));
	}

	public static void dismiss(Context context) {
		   hideLoadDialog(context);
	}

	public static void showLoadDialog(Context context, String message) {
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
		} else {
			// While a dialog is showing, new requests are ignored, so the first dialog's message
			// stays on screen.
			if (loadDialog == null || !loadDialog.isShowing()) {
				loadDialog = new LoadingDialog(context, message);
				loadDialog.show();
			}
		}
	}

	public static void hideLoadDialog(Context context) {
		try {
			// When the Activity is finishing, the reference is dropped without calling dismiss.
			if (context instanceof Activity && ((Activity) context).isFinishing()) {
				loadDialog = null;
			} else if (loadDialog != null && loadDialog.isShowing()) {
				Context dialogContext = loadDialog.getContext();
				// The dialog's own context can differ from the caller's, so it is checked
				// separately before dismissing.
				if (dialogContext != null && dialogContext instanceof Activity) {
					Activity activity = (Activity) dialogContext;
					if (activity.isFinishing()) {
						loadDialog = null;
						return;
					}
				}
				loadDialog.dismiss();
				loadDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// After any failure the reference is cleared, so a later show is not blocked by a
			// stale instance.
			loadDialog = null;
		}
	}

}
