package com.ellaza.android.control;

/**
 * Posted by finishShowingPage; clears the showing flag so transitions can resume.
 */
class AppBaseActivity$3 implements Runnable {
    private AppBaseActivity     activity;

    AppBaseActivity$3(AppBaseActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void run() {
        activity.showing = false;
    }
}
