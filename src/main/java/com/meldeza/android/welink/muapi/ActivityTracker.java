/*
 * Keeps an AssistantClient's foreground state in step with this app's activities. A resume records
 * the activity's string, sets the foreground flag and reports true through onForegroundChanged. A
 * pause reports false only when it comes from that recorded activity.
 */
package com.meldeza.android.welink.muapi;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 活动栈观察类
 */

class ActivityTracker implements Application.ActivityLifecycleCallbacks
{
    private AssistantClient owner;

    ActivityTracker(AssistantClient context) {
        owner = context;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {

        owner.activityName = activity.toString();

        owner.appInForeground = true;

        owner.onForegroundChanged(owner.context.getPackageName(), true);

        ExecutorHelper.isDebugEnabled();
    }

    @Override
    public void onActivityPaused(Activity activity) {

        // A pause from any activity other than the last resumed one leaves the foreground flag
        // set.
        if (owner.activityName != null && owner.activityName.equals(activity.toString())) {

            owner.appInForeground = false;

            owner.onForegroundChanged(owner.context.getPackageName(), false);
        }

        ExecutorHelper.isDebugEnabled();
    }

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
}
