/*
 * Keeps one app-wide choice between the app's own resources and resources loaded from an external
 * package file, and sends drawable, string, color, layout, animation and interpolator lookups to
 * whichever is active. init must run first: it stores the application context and looks up, by
 * reflection, the hidden theme and resources fields that the swap methods write. switchToResources
 * builds a separate AssetManager, Resources and Theme for a package path. The paired switch and
 * restore methods swap those fields on an Activity or Context and park the old values in static
 * slots, so only one swap can be outstanding at a time. Everything is static and shared by all
 * callers.
 */
package com.ellaza.tts.mapdal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.Resources.NotFoundException;
import android.content.res.Resources.Theme;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ResourceManager {

    private static final String TAG = "[ResourceManager]";

    /**
     * The application context rather than the caller's, so holding it statically does not keep an
     * Activity alive; init sets it, cleanup clears it, and the default-resource paths read from
     * it.
     */
    private static Context       mContext              = null;

    /**
     * Lookups use mCustomResources only while this is false and that field is non-null; otherwise
     * they fall back to mContext.
     */
    private static boolean       mUseDefault           = true;
    private static Resources     mCustomResources      = null;
    private static AssetManager   mCustomAssets         = null;
    private static Theme         mCustomTheme          = null;
    /**
     * Package path that getCustomAssets passes to addAssetPath, so it must be set before that
     * call.
     */
    private static String        mResourcesJarPath     = null;
    private static boolean       mInited               = false;

    /**
     * Non-null while a swap is outstanding: the switch methods fill it and mDefaultTheme with the
     * target's original values, and the restore methods write them back and then null it.
     */
    private static Resources     mDefaultResources     = null;
    private static Theme         mDefaultTheme         = null;

    /**
     * Lookup of ContextThemeWrapper.mTheme, used on an Activity; it stays null if the lookup
     * failed, and every later swap then throws inside its try and reports failure.
     */
    private static Field         mActivityThemeField   = null;
    /**
     * Both lookups are on ContextImpl, so they only work on the object returned by
     * getBaseContext(), or on a plain ContextImpl.
     */
    private static Field         mContextThemeField    = null;
    private static Field         mContextResourcesField = null;

    /**
     * True while a swapped-in inflate is running, so nested inflate calls read the layout without
     * swapping again, which would overwrite the saved defaults with the custom ones.
     */
    private static boolean       mInflating            = false;

    private ResourceManager() {}

    /**
     * A second call only logs an error and keeps the first context. The two reflection blocks are
     * separate, so failing to find the ContextImpl fields still keeps the ContextThemeWrapper
     * field. mInited becomes true even when both lookups fail.
     */
    public static void init(Context context) {
        NativeEnv.enforceMainThread();
        if (!mInited) {
            Logger.d(TAG, "Before Initializing ...");

            mContext = context.getApplicationContext();

            try {
                Logger.d(TAG, "Before get the field `mTheme` in android.view.ContextThemeWrapper");

                Class<?> contextThemeWrapperCls = Class.forName("android.view.ContextThemeWrapper");
                mActivityThemeField = contextThemeWrapperCls.getDeclaredField("mTheme");
                mActivityThemeField.setAccessible(true);

                Logger.d(TAG, "After get the field `mTheme` in android.view.ContextThemeWrapper");
            } catch (Throwable e) {
                Logger.e(TAG, e.toString());
            }

            try {
                Logger.d(TAG, "Before get the field `mTheme` in android.app.ContextImpl");

                Class<?> contextImplCls = Class.forName("android.app.ContextImpl");
                mContextThemeField = contextImplCls.getDeclaredField("mTheme");
                mContextThemeField.setAccessible(true);

                Logger.d(TAG, "After get the field `mTheme` in android.app.ContextImpl");

                Logger.d(TAG, "Before get the field `mResources` in android.app.ContextImpl");

                mContextResourcesField = contextImplCls.getDeclaredField("mResources");
                mContextResourcesField.setAccessible(true);

                Logger.d(TAG, "After get the field `mResources` in android.app.ContextImpl");
            } catch (Throwable e) {
                Logger.e(TAG, e.toString());
            }

            mInited = true;

            Logger.d(TAG, "After Initializing ...");
        } else {
            Logger.e(TAG, "Has been initialized somewhere!");
        }
    }

    /**
     * Returns to default mode and drops the context. The reflected fields and any saved defaults
     * stay in place; a later init looks the fields up again.
     */
    public static void cleanup() {
        NativeEnv.enforceMainThread();
        if (mInited) {
            Logger.d(TAG, "Before Cleanup ...");

            mInited = false;

            mUseDefault       = true;
            mResourcesJarPath = null;

            mCustomAssets     = null;
            mCustomResources  = null;
            mCustomTheme      = null;

            mContext          = null;

            Logger.d(TAG, "After Cleanup ...");
        } else {
            Logger.e(TAG, "[cleanup] -> Uninitialized!");
        }
    }

    /**
     * "default", in any letter case, goes back to the app's own resources. Any other path must
     * exist on disk, or a RuntimeException is thrown.
     */
    public static boolean switchToResources(String path) {
        boolean ok = true;
        if (mInited) {
            File skinFile = new File(path);
            if ((!path.equalsIgnoreCase("default")) && (!skinFile.exists())) {
                throw new RuntimeException("Skin package is not existent: " + path);
            }
            Logger.d(TAG, "Switch to skin: " + path);

            if (path.equalsIgnoreCase("default") || (!skinFile.exists())) {
                mUseDefault       = true;
                mResourcesJarPath = null;
                mCustomAssets     = null;
                mCustomResources  = null;
                mCustomTheme      = null;
            } else {
                // The order matters here: mUseDefault and mResourcesJarPath must be set before
                // getCustomAssets reads them, the assets must exist before getCustomResources
                // wraps them, and both must exist before getCustomTheme builds on them.
                mUseDefault = false;

                // Drops any saved defaults from a swap that was never restored, so later restores
                // treat it as not switched.
                mDefaultResources = null;

                mResourcesJarPath = path;
                mCustomAssets     = getCustomAssets();
                mCustomResources  = getCustomResources();
                mCustomTheme      = getCustomTheme();
            }
        } else {
            Logger.e(TAG, "[switchResources] -> Uninitialized!");
            ok = false;
        }
        return ok;
    }

    /**
     * 将Activity切换到自定义加载的资源
     */
    public static boolean switchToCustomResources(Activity activity) {
        boolean ok = true;
        if (mInited) {
            if (mDefaultResources != null) {
                Logger.e(TAG,
                         "[switchToCustomResources(Activity)] -> ### You should restore the default resources for the old Activity firstly! ###");
            }
            try {
                Context baseContext = activity.getBaseContext();

                mDefaultResources = (Resources) mContextResourcesField.get(baseContext);
                mDefaultTheme     = (Theme) mActivityThemeField.get(activity);

                mContextResourcesField.set(baseContext, mCustomResources);
                mActivityThemeField.set(activity, mCustomTheme);
            } catch (Throwable e) {
                Logger.e(TAG, e.toString());
                ok = false;
            }
        } else {
            Logger.e(TAG, "[switchToCustomResources(Activity)] -> Uninitialized!");
            ok = false;
        }
        return ok;
    }

    /**
     * 恢复为系统默认的资源
     */
    public static boolean restoreDefaultResources(Activity activity) {
        if (mInited) {
            if (mDefaultResources == null) {
                Logger.e(TAG,
                         "[restoreDefaultResources(Activity)] -> ### You should switch to the custom resources for this Activity firstly! ###");
            } else {
                try {
                    Context baseContext = activity.getBaseContext();

                    mContextResourcesField.set(baseContext, mDefaultResources);
                    mActivityThemeField.set(activity, mDefaultTheme);
                } catch (Throwable e) {
                    Logger.e(TAG, e.toString());
                } finally {
                    mDefaultResources = null;
                }
            }
        } else {
            Logger.e(TAG, "[restoreDefaultResources(Activity)] -> Uninitialized!");
        }

        return false;
    }

    /**
     * 将Context切换到自定义加载的资源
     */
    public static boolean switchToCustomResources(Context context) {
        boolean ok = true;
        if (mInited) {
            if (mDefaultResources != null) {
                Logger.e(TAG,
                         "[switchToCustomResources(Context)] -> ### You should restore the default resources for the old ContextWrapper firstly! ###");
            }
            try {
                mDefaultResources = (Resources) mContextResourcesField.get(context);
                mDefaultTheme     = (Theme) mContextThemeField.get(context);

                mContextResourcesField.set(context, mCustomResources);
                mContextThemeField.set(context, mCustomTheme);
            } catch (Throwable e) {
                Logger.e(TAG, e.toString());
                ok = false;
            }
        } else {
            Logger.e(TAG, "[swtichToCustomResources(Context)] -> Uninitialized!");
            ok = false;
        }
        return ok;
    }

    /**
     * 恢复Context为系统默认的资源
     */
    public static boolean restoreDefaultResources(Context context) {
        if (mInited) {
            if (mDefaultResources == null) {
                Logger.e(TAG,
                         "[restoreDefaultResources(Context)] -> ### You should switch to the custom resources for this ContextWrapper firstly! ###");
            } else {
                try {
                    mContextResourcesField.set(context, mDefaultResources);
                    mContextThemeField.set(context, mDefaultTheme);
                } catch (Throwable e) {
                    Logger.e(TAG, e.toString());
                } finally {
                    mDefaultResources = null;
                }
            }
        } else {
            Logger.e(TAG, "[restoreDefaultResources(Context)] -> Uninitialized!");
        }

        return false;
    }

    /**
     * The warning about null custom resources is also logged in default mode, where custom
     * resources are always null.
     */
    public static Resources getResources() {
        if (mInited) {
            if ((!mUseDefault) && (mCustomResources != null)) {
                return mCustomResources;
            } else {
                if (mCustomResources == null) {
                    Logger.w(TAG, "Custom resources is null!");
                }
                return mContext.getResources();
            }
        } else {
            Logger.e(TAG, "[getResources] -> Uninitialized!");
        }
        return null;
    }

    public static Drawable getDrawable(int resourceId) {
        Drawable drawable = null;
        if (mInited) {
            if ((!mUseDefault) && (mCustomResources != null)) {
                drawable = mCustomResources.getDrawable(resourceId);
            } else {
                drawable = mContext.getResources().getDrawable(resourceId);
            }
        } else {
            Logger.e(TAG, "[getDrawable] -> Uninitialized!");
        }
        return drawable;
    }

    public static String getString(int resourceId) {
        String string = null;
        if (mInited) {
            if ((!mUseDefault) && (mCustomResources != null)) {
                string = mCustomResources.getString(resourceId);
            } else {
                string = mContext.getString(resourceId);
            }
        } else {
            Logger.e(TAG, "[getString] -> Uninitialized!");
        }
        return string;
    }

    /**
     * Returns Color.WHITE when not initialized.
     */
    public static int getColor(int resourceId) {
        int color = Color.WHITE;
        if (mInited) {
            if ((!mUseDefault) && (mCustomResources != null)) {
                color = mCustomResources.getColor(resourceId);
            } else {
                color = mContext.getResources().getColor(resourceId);
            }
        } else {
            Logger.e(TAG, "[getDrawable] -> Uninitialized!");
        }
        return color;
    }

    /**
     * 设置控件的背景图片
     */
    @SuppressWarnings("deprecation")
    public static void setViewBackgroud(View view, int resourceId) {
        Drawable drawable = ResourceManager.getDrawable(resourceId);
        view.setBackgroundDrawable(drawable);
    }

    /**
     * No mInited check is made. Default mode reads the layout XML from the application context's
     * resources, not the activity's.
     */
    public static View inflate(Activity activity, int resource, ViewGroup root) {
        if (mUseDefault) {
            return LayoutInflater.from(activity).inflate(mContext.getResources().getXml(resource),
                                                         root);
        } else {
            // A nested inflate inside the swapped-in inflate below arrives here and reads the
            // layout through the activity's own getResources() instead of swapping again.
            if (mInflating) {
                // 已处于自定义资源加载过程中，直接使用当前Activity的资源
                return LayoutInflater.from(activity).inflate(activity.getResources().getXml(
                                                                     resource), root);
            } else {
                // 临时切换到自定义资源后加载布局，完成后恢复
                XmlResourceParser parser = mCustomResources.getXml(resource);
                // The parser comes from the custom package before the swap. The swap is there so
                // that the theme and resources the inflater reaches through the activity also come
                // from that package.
                View view = null;
                boolean ret = false;
                // On any failure this logs and returns null (view is still null). In finally the
                // flag is cleared, the activity is restored only if the swap succeeded, and the
                // parser is closed.
                try {
                    ret = switchToCustomResources(activity);
                    mInflating = true;
                    view = LayoutInflater.from(activity).inflate(parser, root);

                    return view;
                } catch (Throwable e) {
                    Logger.e(TAG, e.toString());
                    return view;
                } finally {
                    mInflating = false;
                    if (ret) {
                        restoreDefaultResources(activity);
                    }
                    if (parser != null) {
                        parser.close();
                    }
                }
            }
        }
    }

    /**
     * 加载XML布局
     */
    public static View inflate(Context context, int resource, ViewGroup root) {
        // An Activity goes to the overload above, which swaps both its base-context resources and
        // its theme.
        if (context instanceof Activity) {
            return ResourceManager.inflate((Activity) context, resource, root);
        }

        if (mUseDefault) {
            return LayoutInflater.from(context).inflate(mContext.getResources().getXml(resource),
                                                        root);
        } else {
            if (mInflating) {
                // 已处于自定义资源加载过程中，直接使用当前Context的资源
                return LayoutInflater.from(context).inflate(context.getResources().getXml(resource),
                                                            root);
            } else {
                // 临时切换到自定义资源后加载布局，完成后恢复
                XmlResourceParser parser = mCustomResources.getXml(resource);
                View view = null;
                boolean ret = false;
                // For a ContextWrapper, the switch fails and ret stays false, so the layout is
                // still parsed from the custom package but without any swap, and no restore is
                // attempted.
                try {
                    ret = switchToCustomResources(context);
                    mInflating = true;
                    view = LayoutInflater.from(context).inflate(parser, root);

                    return view;
                } catch (Throwable e) {
                    Logger.e(TAG, e.toString());
                    return view;
                } finally {
                    mInflating = false;
                    if (ret) {
                        restoreDefaultResources(context);
                    }
                    if (parser != null) {
                        parser.close();
                    }
                }
            }
        }
    }

    /**
     * 加载动画
     */
    public static Animation loadAnimation(Context context, int id) throws NotFoundException {
        // getResources() picks the custom or default resources. Only XmlPullParserException and
        // IOException are turned into NotFoundException; for example, id 0x7f040001 gives
        // "...#0x7f040001". A RuntimeException for an unknown tag, or a NullPointerException when
        // not initialized, passes through unchanged.
        XmlResourceParser parser = null;
        try {
            parser = getResources().getAnimation(id);
            return createAnimation(context, parser);
        } catch (XmlPullParserException ex) {
            NotFoundException rnf = new NotFoundException("Can't found animation resource ID #0x"
                    + Integer.toHexString(id));
            rnf.initCause(ex);
            throw rnf;
        } catch (IOException e) {
            NotFoundException rnf = new NotFoundException("Can't found animation resource ID #0x"
                    + Integer.toHexString(id));
            rnf.initCause(e);
            throw rnf;
        } finally {
            if (parser != null) parser.close();
        }
    }

    /**
     * 加载布局动画
     */
    public static LayoutAnimationController loadLayoutAnimation(Context context, int id)
            throws NotFoundException {
        // Uses the same resource choice and exception wrapping as loadAnimation, with
        // createLayoutAnimation as the parser.
        XmlResourceParser parser = null;
        try {
            parser = getResources().getAnimation(id);
            return createLayoutAnimation(context, parser);
        } catch (XmlPullParserException e) {
            NotFoundException rnf = new NotFoundException("Can't found animation resource ID #0x"
                    + Integer.toHexString(id));
            rnf.initCause(e);
            throw rnf;
        } catch (IOException e) {
            NotFoundException rnf = new NotFoundException("Can't found animation resource ID #0x"
                    + Integer.toHexString(id));
            rnf.initCause(e);
            throw rnf;
        } finally {
            if (parser != null) parser.close();
        }
    }

    /**
     * 加载动画变化速率
     */
    public static Interpolator loadInterpolator(Context context, int id) throws NotFoundException {
        // Unlike the two loaders above, every exception is swallowed, including a missing resource
        // and an unknown tag, and null is returned.
        XmlResourceParser parser = null;
        try {
            parser = getResources().getAnimation(id);
            return createInterpolator(context, parser);
        } catch (Exception e) {
            return null;
        } finally {
            if (parser != null) parser.close();
        }
    }

    public static boolean isUsingDefault() {
        return mUseDefault;
    }

    /**
     * Expects a dotted name such as "com.android.internal.R.style.Theme". Traced: ".R." sits at
     * index 20, so rPath is "com.android.internal.R"; fieldName is "Theme"; s is
     * "com.android.internal.R.style"; type becomes "style", and the class read is
     * "com.android.internal.R$style". Any failure, including a name without ".R.", is logged at
     * debug level and gives -1.
     */
    public static int getInnerRIdValue(String r) {
        int value = -1;
        if (mInited) {
            try {
                // Get the R class path (up to and including `R`) in `r`.
                String rPath = r.substring(0, r.indexOf(".R.") + 2);
                // Get the field name after the last dot in `r`.
                int fieldIndex = r.lastIndexOf(".");
                String fieldName = r.substring(fieldIndex + 1, r.length());
                // Get the resource type name in `r`.
                String s = r.substring(0, fieldIndex);
                int labelIndex = s.lastIndexOf(".");
                String type = s.substring(labelIndex + 1, s.length());

                type = rPath + "$" + type;
                // Get resource
                Class<?> cls = Class.forName(type);
                // getInt(null) reads a static field, so only static int constants work.
                value = cls.getDeclaredField(fieldName).getInt(null);

                Logger.d(TAG, "Get resource: " + s + " = 0x" + Integer.toHexString(value));
            } catch (Throwable e) {
                Logger.d(TAG, e.toString());
            }
        } else {
            Logger.e(TAG, "[getInnerRIdValue] -> Uninitialized!");
        }
        return value;
    }

    /**
     * 使主题提前应用到Dialog上
     *
     * @return true:success; false:failed
     */
    public static boolean dialogApplyTheme(Dialog dialog, Theme newTheme) {
        // Does not check mInited and does not use the cached field; it looks the fields up again
        // each call. The dialog's context must be a ContextThemeWrapper, or the cast fails and
        // false is returned.
        boolean ok = true;
        try {
            Class<?> dialogCls = Class.forName("android.app.Dialog");
            Field fld = dialogCls.getDeclaredField("mContext");
            fld.setAccessible(true);
            ContextThemeWrapper contextThemeWrapper = (ContextThemeWrapper) fld.get(dialog);

            Class<?> contextThemeWrapperCls = Class.forName("android.view.ContextThemeWrapper");
            fld = contextThemeWrapperCls.getDeclaredField("mTheme");
            fld.setAccessible(true);
            fld.set(contextThemeWrapper, newTheme);
        } catch (Throwable e) {
            Logger.e(TAG, e.toString());
            ok = false;
        }
        return ok;
    }

    /**
     * The metrics come from setToDefaults rather than the display, while the configuration
     * (locale, orientation and so on) is the application's current one.
     */
    private static Resources getCustomResources() {
        DisplayMetrics metrics = new DisplayMetrics();
        metrics.setToDefaults();
        Configuration config = mContext.getResources().getConfiguration();
        Resources res = new Resources(mCustomAssets, metrics, config);
        return res;
    }

    /**
     * Default mode returns the app's own assets. Otherwise it builds an AssetManager through its
     * public no-arg constructor and adds mResourcesJarPath through the hidden addAssetPath. If
     * reflection fails this logs and returns null (construction failed) or a manager with no path
     * added (the call failed).
     */
    @SuppressWarnings("unchecked")
    private static AssetManager getCustomAssets() {
        AssetManager assetManager = null;
        if (mUseDefault) {
            assetManager = mContext.getAssets();
        } else {
            try {
                Class<?> assetManagerCls = Class.forName("android.content.res.AssetManager");
                Constructor<AssetManager> assetManagerConstructor = (Constructor<AssetManager>) assetManagerCls.getConstructor();
                assetManager = assetManagerConstructor.newInstance();
                Method addAssetPathMtd = assetManagerCls.getDeclaredMethod("addAssetPath", String.class);
                addAssetPathMtd.invoke(assetManager, mResourcesJarPath);
            } catch (Throwable e) {
                Logger.e(TAG, e.toString());
            }
        }
        return assetManager;
    }

    /**
     * Builds the assets and resources if they are missing, so it can be called on its own. The
     * manifest theme of the application is applied with force=true. A value of zero or less falls
     * back to a platform theme chosen by SDK level; for example, SDK 12 passes the first test (no)
     * and the second (≤13), so it gets Theme_Holo.
     */
    private static Theme getCustomTheme() {
        if (mCustomAssets == null) {
            mCustomAssets = getCustomAssets();
        }
        if (mCustomResources == null) {
            mCustomResources = getCustomResources();
        }

        Theme theme = mCustomResources.newTheme();
        int themeResourceId = mContext.getApplicationInfo().theme;
        if (themeResourceId <= 0) {
            int sdkVersion = Build.VERSION.SDK_INT;
            if (sdkVersion <= 10) {
                themeResourceId = getInnerRIdValue("com.android.internal.R.style.Theme");
            } else if (sdkVersion <= 13) {
                themeResourceId = getInnerRIdValue("com.android.internal.R.style.Theme_Holo");
            } else {
                themeResourceId = getInnerRIdValue("com.android.internal.R.style.Theme_DeviceDefault");
            }
        }
        theme.applyStyle(themeResourceId, true);
        return theme;
    }

    /**
     * Reads the tree under the current tag until its matching END_TAG, or END_DOCUMENT. The depth
     * captured on entry is what stops a nested call for "set" at that set's own end tag. attrs is
     * a live view of the parser, so each constructor reads its tag's attributes before the parser
     * moves on.
     */
    private static Animation createAnimation(Context context,
                                             XmlPullParser parser,
                                             AnimationSet parent,
                                             AttributeSet attrs)
            throws XmlPullParserException, IOException {
        Animation animation = null;
        int depth = parser.getDepth();
        int type;

        while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth) &&
                type != XmlPullParser.END_DOCUMENT) {
            if (type == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if (name.equals("set")) {
                    // The recursive call fills the new set with its child tags. The set itself is
                    // then added to this call's parent below, like any other tag.
                    animation = new AnimationSet(context, attrs);
                    createAnimation(context, parser, (AnimationSet) animation, attrs);
                } else if (name.equals("alpha")) {
                    animation = new AlphaAnimation(context, attrs);
                } else if (name.equals("scale")) {
                    animation = new ScaleAnimation(context, attrs);
                } else if (name.equals("rotate")) {
                    animation = new RotateAnimation(context, attrs);
                } else if (name.equals("translate")) {
                    animation = new TranslateAnimation(context, attrs);
                } else {
                    throw new RuntimeException("Unknow animation name: " + name);
                }

                Logger.d(TAG, "New Animation: " + name);

                // Traced: for <set><alpha/><scale/></set> the outer call creates the set, and the
                // recursion adds alpha and scale to it. The outer parent is null, so the outer
                // call just returns the set; at any level the last tag parsed at that depth is
                // what comes back.
                if (parent != null) {
                    parent.addAnimation(animation);
                }
            }
        }
        return animation;
    }

    private static Animation createAnimation(Context context, XmlPullParser parser)
            throws XmlPullParserException, IOException {
        return createAnimation(context, parser, null, Xml.asAttributeSet(parser));
    }

    /**
     * Walks the subtree like createAnimation. It only checks the tag names: layoutAnimation and
     * gridLayoutAnimation are logged, and any other tag throws a RuntimeException.
     */
    private static LayoutAnimationController createLayoutAnimation(Context context,
                                                                   XmlPullParser parser,
                                                                   AttributeSet attrs)
            throws XmlPullParserException, IOException {
        LayoutAnimationController controller = null;
        int depth = parser.getDepth();
        int type;

        while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth) &&
                type != XmlPullParser.END_DOCUMENT) {
            if (type == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if (name.equals("layoutAnimation") || name.equals("gridLayoutAnimation")) {
                    Logger.d(TAG, "New LayoutAnimationController: " + name);
                } else {
                    throw new RuntimeException("Unknow layout animation name: " + name);
                }
            }
        }
        return controller;
    }

    private static LayoutAnimationController createLayoutAnimation(Context context,
                                                                   XmlPullParser parser)
            throws XmlPullParserException, IOException {
        return createLayoutAnimation(context, parser, Xml.asAttributeSet(parser));
    }

    /**
     * Each start tag gets a fresh attribute view, and the last recognized tag at any depth wins.
     * An unrecognized name throws, which loadInterpolator turns into null.
     */
    private static Interpolator createInterpolator(Context context, XmlResourceParser parser)
            throws XmlPullParserException, IOException {
        Interpolator interpolator = null;
        int depth = parser.getDepth();
        int type;

        // Parse everything until the end of the animation tag.
        while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth) &&
                type != XmlPullParser.END_DOCUMENT) {
            if (type == XmlPullParser.START_TAG) {
                AttributeSet attrs = Xml.asAttributeSet(parser);
                String name = parser.getName();

                if (name.equals("linearInterpolator")) {
                    interpolator = new LinearInterpolator(context, attrs);
                } else if (name.equals("accelerateInterpolator")) {
                    interpolator = new AccelerateInterpolator(context, attrs);
                } else if (name.equals("decelerateInterpolator")) {
                    interpolator = new DecelerateInterpolator(context, attrs);
                } else if (name.equals("accelerateDecelerateInterpolator")) {
                    interpolator = new AccelerateDecelerateInterpolator(context, attrs);
                } else if (name.equals("cycleInterpolator")) {
                    interpolator = new CycleInterpolator(context, attrs);
                } else if (name.equals("anticipateInterpolator")) {
                    interpolator = new AnticipateInterpolator(context, attrs);
                } else if (name.equals("overshootInterpolator")) {
                    interpolator = new OvershootInterpolator(context, attrs);
                } else if (name.equals("anticipateOvershootInterpolator")) {
                    interpolator = new AnticipateOvershootInterpolator(context, attrs);
                } else if (name.equals("bounceInterpolator")) {
                    interpolator = new BounceInterpolator(context, attrs);
                } else {
                    throw new RuntimeException("Unknown interpolator name: " + name);
                }
            }
        }
        return interpolator;
    }
}
