package com.ellaza.meldeza.launcher.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadManagerTest {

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

    @Test
    public void anUpdatePackageIsDownloadedAndItsRecordKept() throws Exception {
        final byte[] apk = new byte[100000];
        Arrays.fill(apk, (byte) 7);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/update.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            OutputStream out = exchange.getResponseBody();
            out.write(apk);
            out.close();
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            DownloadManager manager = DownloadService.getDownloadManager(app);
            File target = new File(app.getCacheDir(), "download/update.apk");
            final ResponseInfo<?>[] done = new ResponseInfo<?>[1];
            DownloadInfo info = new DownloadInfo();
            manager.addNewDownload(info, "http://127.0.0.1:" + server.getAddress().getPort() + "/update.apk",
                    "update.apk", target.getPath(), true, false, new RequestCallBack<File>() {
                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {
                            done[0] = responseInfo;
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            throw new AssertionError(msg);
                        }
                    });
            for (int i = 0; i < 500 && done[0] == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull(done[0]);
            assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
            assertEquals(apk.length, info.getProgress());
            assertEquals(apk.length, info.getFileLength());

            // the record is in DB_AS.db, found by its id as UpdateManager looks it up
            DownloadInfo stored = new DownloadManager(app).getDownloadInfo(0);
            assertEquals(info.getId(), stored.getId());
            assertEquals(apk.length, stored.getProgress());
            manager.removeDownload(info);
            assertEquals(0, new DownloadManager(app).getDownloadInfoListCount());
        } finally {
            server.stop(0);
        }
    }
}
