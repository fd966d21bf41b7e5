package com.ellaza.meldeza.launcher.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.ellaza.meldeza.launcher.util.StringUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UpdateServiceTest {

    /** The app keeps these for its one process; each test has a new application. */
    @org.junit.Before
    public void resetSingletons() throws Exception {
        for (String[] f : new String[][] { { "com.ellaza.meldeza.launcher.download.DownloadService", "DOWNLOAD_MANAGER" },
                { "com.ellaza.meldeza.launcher.manager.InitManager", "instance" },
                { "com.ellaza.meldeza.launcher.manager.InitManager", "dbUtils" },
                { "com.ellaza.meldeza.launcher.manager.UpdateManager", "instance" } }) {
            java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    @Test
    public void aCheckWithADownloadedPackageAsksToInstallIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        byte[] apk = "new launcher".getBytes("UTF-8");
        File saved = new File(Environment.getExternalStorageDirectory(), "mapbar/download/launcher_2.0.apk");
        saved.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(saved);
        out.write(apk);
        out.close();
        // the last check (less than a day ago) found version 2.0, and its package is downloaded
        JSONObject data = new JSONObject().put("apk_path", "https://appstore.example/download/launcher_2.0.apk")
                .put("md5", md5(apk)).put("size", "1").put("version_no", "200000").put("version_name", "2.0")
                .put("update_desc", "修复了已知问题");
        app.getSharedPreferences("update_info", Context.MODE_PRIVATE).edit()
                .putString("launcher_json_info", new JSONObject().put("status", 200).put("data", data).toString())
                .putString("currentTime", StringUtil.getCurrentTime())
                .putBoolean("phone_has_new_version", true).commit();

        Intent intent = new Intent(app, UpdateService.class).putExtra("isMain", true);
        UpdateService service = Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1).get();
        Messenger serviceMessenger = new Messenger(service.onBind(intent));
        final List<Message> replies = new ArrayList<Message>();
        Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Message copy = Message.obtain();
                copy.copyFrom(msg);
                replies.add(copy);
            }
        });

        Message register = Message.obtain(null, 0);
        register.replyTo = client;
        serviceMessenger.send(register);
        Message check = Message.obtain(null, 4);
        check.arg1 = 1;
        check.replyTo = client;
        serviceMessenger.send(check);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, replies.size());
        Bundle dialog = replies.get(0).getData();
        assertEquals(0, replies.get(0).what);
        assertEquals(1, dialog.getInt("type"));
        assertEquals("2.0", dialog.getString("version"));
        assertEquals("修复了已知问题", dialog.getString("desc"));
        assertEquals(saved.getPath(), dialog.getString("path"));
        // the settings page's red dot
        assertEquals(2, replies.get(1).what);
        assertEquals(1, replies.get(1).arg1);

        // installing: the package is deleted at a later start once the new version runs
        Message answer = Message.obtain(null, 2);
        Bundle b = new Bundle(dialog);
        b.putInt("btn", 1);
        answer.setData(b);
        serviceMessenger.send(answer);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(saved.getPath(),
                app.getSharedPreferences("update_info", Context.MODE_PRIVATE).getString("tobedelpath", ""));
    }
}
