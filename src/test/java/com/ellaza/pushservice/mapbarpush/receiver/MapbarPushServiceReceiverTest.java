/*
 * Drives MapbarPushServiceReceiver with package-added and package-removed intents and reads the
 * results back through PushAppDao. The package is installed in the shadow package manager first,
 * so its version name can be found when the added intent arrives. The DAO is queried before the
 * install broadcast, after it and after removal, which covers both the key-app flag and the
 * pending change record.
 */
package com.ellaza.pushservice.mapbarpush.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.ellaza.pushservice.mapbarpush.db.PushAppDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MapbarPushServiceReceiverTest {

    private static Intent packageIntent(String action, String packageName) {
        // The package name travels in the intent data as a package: URI, the form the system's
        // package broadcasts use.
        return new Intent(action, Uri.parse("package:" + packageName));
    }

    @Test
    public void installingAListedAppMakesItsPushesKeyMessages() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.meldeza.welink.dianping";
        info.versionName = "2.1";
        // Installing into the shadow package manager gives the receiver a PackageInfo with
        // versionName 2.1 to look up.
        shadowOf(app.getPackageManager()).installPackage(info);
        PushAppDao dao = PushAppDao.getInstance(app);
        // nothing installed yet: MyPushMessageReceiver drops the message
        assertEquals(0, dao.queryKeyAppByApiKey("com.meldeza.welink.dianping"));

        MapbarPushServiceReceiver receiver = new MapbarPushServiceReceiver();
        receiver.onReceive(app, packageIntent(Intent.ACTION_PACKAGE_ADDED, "com.meldeza.welink.dianping"));
        // an app that raw/intercept.properties does not list is not recorded
        receiver.onReceive(app, packageIntent(Intent.ACTION_PACKAGE_ADDED, "com.example.other"));

        // After the added intent the listed package counts as a key app, and its package name is
        // found by that name.
        assertEquals(1, dao.queryKeyAppByApiKey("com.meldeza.welink.dianping"));
        assertEquals("com.meldeza.welink.dianping", dao.queryPackageNameByApp("com.meldeza.welink.dianping"));
        assertEquals(0, dao.queryKeyAppByPackageName("com.example.other"));
        // the change waits to be reported to the push server
        assertEquals(1, dao.queryChangedApps().size());
        // The recorded version is the installed package's versionName.
        assertEquals("2.1", dao.queryChangedApps().get(0).getVersionCode());

        // Removing the package clears its key-app flag again.
        receiver.onReceive(app, packageIntent(Intent.ACTION_PACKAGE_REMOVED, "com.meldeza.welink.dianping"));
        assertEquals(0, dao.queryKeyAppByApiKey("com.meldeza.welink.dianping"));
    }
}
