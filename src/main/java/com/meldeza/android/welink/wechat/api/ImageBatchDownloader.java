/*
 * Downloads a list of image URLs in parallel into a directory, naming each file by Md5Util.md5 of
 * its URL, and reports the batch outcome through DownloadCallback. downloadAll submits one task
 * per URL to a cached thread pool, then blocks the calling thread by polling every 10 ms until the
 * pool has terminated. The tasks share only successCount, which counts successful file writes and
 * is reset at the start of each call. The callbacks run on the calling thread after all tasks end:
 * onSuccess only when every write succeeded, onFailure on bad arguments or any failed write.
 */
package com.meldeza.android.welink.wechat.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.meldeza.android.welink.wechat.http.HttpFetcher;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageBatchDownloader {

    static {
        new Object();
    }

    private Context context;

    private List<String> urls;

    private String saveDir;

    private DownloadCallback callback;

    /**
     * Atomic because every download task increments it from its own pool thread.
     */
    private AtomicInteger successCount = new AtomicInteger();

    public ImageBatchDownloader(Context context, String saveDir, List<String> urls, DownloadCallback downloadcallback) {
        this.context = context;
        this.saveDir = saveDir;
        this.urls = urls;
        callback = downloadcallback;
    }

    /**
     * Returns false only for invalid arguments; otherwise returns true once all tasks have
     * finished, whatever their outcome, which is reported only through the callback.
     */
    public final boolean downloadAll() {
        if (WechatLogger.isEnabled())
            WechatLogger.logWithTag("ImageLoadTask", (new StringBuilder()).append("[\u7FA4\u7EC4\u5BFC\u822A]").append("----->").append("\u5F00\u59CB\u4E0B\u8F7D").toString());
        if (context == null || TextUtils.isEmpty(saveDir) || urls == null || urls.isEmpty()) {
            Log.d("ImageLoadTask", "\u53C2\u6570\u9519\u8BEF");
            if (callback != null)
                callback.onFailure();
            return false;
        }
        // A cached pool reuses idle threads and creates new ones otherwise, so the downloads can
        // all run at once.
        ExecutorService executor = Executors.newCachedThreadPool();
        final File dir = new File(saveDir);
        // Created before any task starts, so every task writes into an existing directory.
        if (!dir.exists())
            dir.mkdirs();
        // Reset so that a second call on the same instance does not add to the previous count.
        successCount.set(0);
        for (final String url : urls) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    Thread.currentThread().setName("welinklauncher_wxSDKDownloadImage");
                    Log.d("ImageLoadTask", "\u7F13\u5B58\u5934\u50CF\u5230\u672C\u5730" + url + "=" + Md5Util.md5(url));
                    if (WechatLogger.isEnabled())
                        WechatLogger.logWithTag("ImageLoadTask", "[\u7FA4\u7EC4\u5BFC\u822A]----->\u7F13\u5B58\u5934\u50CF\u5230\u672C\u5730" + url + "=" + Md5Util.md5(url));
                    byte[] data = HttpFetcher.getInstance(context).downloadBytes(url);
                    // Same URL always maps to the same file name, so a URL listed twice writes the
                    // same file twice; each write counts, and urls.size() counts both entries, so
                    // the totals still match.
                    File file = new File(dir, Md5Util.md5(url));
                    boolean saved = FileHasher.writeBytes(file.getAbsolutePath(), data);
                    Log.d("ImageLoadTask", file.getName() + "  \u4E0B\u8F7D\u6210\u529F\u4E86\u5417?  " + file.isFile());
                    if (WechatLogger.isEnabled())
                        WechatLogger.logWithTag("ImageLoadTask", "[\u7FA4\u7EC4\u5BFC\u822A]----->" + file.getName() + "  \u4E0B\u8F7D\u6210\u529F\u4E86\u5417?  " + file.isFile());
                    // Only the result of writeBytes counts toward success; the isFile check above
                    // is just logged.
                    if (saved)
                        successCount.incrementAndGet();
                }
            });
        }
        // shutdown accepts no new tasks but lets the submitted ones finish; isTerminated becomes
        // true only after all of them are done.
        executor.shutdown();
        boolean flag = true;
        // Busy-waits in 10 ms steps; an interrupt is printed and the loop keeps waiting, so it
        // only ends through isTerminated.
        do {
            if (!flag)
                break;
            try {
                Thread.sleep(10L);
            } catch (InterruptedException exception) {
                exception.printStackTrace();
            }
            if (executor.isTerminated()) {
                Log.d("ImageLoadTask", "\u4E0B\u8F7D\u4EFB\u52A1\u5DF2\u6267\u884C\u5B8C\u6BD5");
                if (WechatLogger.isEnabled())
                    WechatLogger.logWithTag("ImageLoadTask", (new StringBuilder()).append("[\u7FA4\u7EC4\u5BFC\u822A]").append("----->").append("\u4E0B\u8F7D\u4EFB\u52A1\u5DF2\u6267\u884C\u5B8C\u6BD5").toString());
                flag = false;
            }
        } while (true);
        // E.g. 5 URLs with 4 successful writes gives 4 ≠ 5, so onFailure is called.
        if (successCount.get() == urls.size()) {
            Log.d("ImageLoadTask", "\u6279\u91CF\u4EFB\u52A1\u4E0B\u8F7D\u6210\u529F");
            if (WechatLogger.isEnabled())
                WechatLogger.logWithTag("ImageLoadTask", (new StringBuilder()).append("[\u7FA4\u7EC4\u5BFC\u822A]").append("----->").append("\u6279\u91CF\u4EFB\u52A1\u4E0B\u8F7D\u6210\u529F").append("[count=").append(successCount.get()).append("[listURLsize=").append(urls.size()).toString());
            if (callback != null)
                callback.onSuccess();
        } else {
            Log.d("ImageLoadTask", "\u6279\u91CF\u4EFB\u52A1\u4E0B\u8F7D\u5931\u8D25");
            if (WechatLogger.isEnabled())
                WechatLogger.logWithTag("ImageLoadTask", (new StringBuilder()).append("[\u7FA4\u7EC4\u5BFC\u822A]").append("----->").append("\u6279\u91CF\u4EFB\u52A1\u4E0B\u8F7D\u5931\u8D25").append("[count=").append(successCount.get()).append("[listURLsize=").append(urls.size()).toString());
            if (callback != null)
                callback.onFailure();
        }
        return true;
    }

    // Inner interface: DownloadCallback
    public static interface DownloadCallback {
        /**
         * Called at most once per downloadAll, after every file was written.
         */
        public abstract void onSuccess();
        /**
         * Called for invalid arguments, or after the batch if at least one write failed.
         */
        public abstract void onFailure();
    }
}
