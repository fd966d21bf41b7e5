/*
 * Wraps a native offline speech recognizer: builds a model file with label name sets, then decodes
 * pushed audio into one text result per session. The static asyncInitOfflineEngine path, or the
 * instance method initAPI, loads a base model natively, adds name sets in batches of 500, saves
 * the model into app storage and sets a shared-preference flag. initDecoder needs that flag, opens
 * the saved model and keeps a native decoder handle. A session then runs start, repeated putData,
 * and a stop triggered by stop, the time limit or the native decoder, which hands the fetched
 * result to the OfflineResultListener; destroy frees the handle.
 */
package com.evrovan.speech.pocketapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.evrovan.speech.entity.SpeechError;
import com.evrovan.speech.listener.OfflineResultListener;
import com.evrovan.speech.utils.ConfigHelper;
import com.evrovan.speech.utils.LogUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/*
 * * Class: PocketAPI
 * 封装了本地的Pocket的相关接口，可直接调用之，而无需管理录音以及异步处理
 */
public class PocketAPI {

    /**
     * Shared-preference flag meaning a built model has been saved; initAPI and the static init set
     * it, initFields writes false only when it is absent, and initDecoder refuses to run while it
     * is false.
     */
    private static final String SP_KEY_API_INIT = "com.evrovan.speech.pocketapi.api_inited";

    /**
     * Name of the file in app storage that initAPI writes and initDecoder reads, so both must use
     * the same value.
     */
    private String modelFileName = "model.bin";
    /**
     * Parallel to nameSets: entry i of each list forms one label and its names, and
     * addLabelNameSets skips everything when the sizes differ.
     */
    private List<String> labels;
    private List<String[]> nameSets;

    // model file paths, used when no resource id is given
    private String modelPath;
    /**
     * Second file descriptor passed to loadModel on the path-based route; the resource-id route
     * passes null there instead.
     */
    private String extraModelPath;

    private Context context;
    private int bitDepth;
    private int sampleRate;
    /**
     * -1 selects the path-based route in initAPI; any other value is opened as a raw resource.
     */
    private int modelResId;
    /**
     * Samples accepted in the current session, compared in setData against sampleRate *
     * maxTimeInSec.
     */
    private int sampleCount;
    /**
     * Index passed with each chunk to the native setData; start resets it to 1.
     */
    private int frameIndex;
    /**
     * Session length limit, enforced in Java by setData and also passed to the native side in
     * milliseconds.
     */
    private int maxTimeInSec = 30;

    private boolean decoderInited = false;
    /**
     * Set once a result has been delivered; putData then drops all further audio until the next
     * start.
     */
    private boolean gotResult;
    /**
     * Set by stopDecode2 so that putData stops forwarding chunks even before hasStopped is checked
     * in setData.
     */
    private boolean stopRequested = false;
    /**
     * Guards stopDecode2 so each session delivers at most one result; destroy also sets it, and
     * only start clears it.
     */
    private boolean hasStopped = false;

    /**
     * Output buffers filled by the native getResult: 256 bytes of text, two ints and one
     * confidence value, allocated in initDecoder and nulled in destroy.
     */
    private byte[] resultBuffer;
    private int[] resultOffsets;
    private float[] confidence;


    //Global Error Flag
    private volatile boolean hasError;
    /**
     * Volatile so that a cancel from another thread is seen by deliverResult, which then skips the
     * listener.
     */
    private volatile boolean cancelled;
    private boolean running;

    /**
     * Native decoder handle; 0 means none, and every method that uses it checks for 0 first.
     */
    private long decoderHandle = 0;

    // 回调函数接口
    private OfflineResultListener offlineListener;

    /**
     * 构造函数
     *
     * @param ctx      Context对象
     * @param modelRes R对象中的资源ID
     */
    public PocketAPI(Context ctx, int modelRes) {
        // Fixes 16-bit samples at 16000 Hz, so the default 30-second limit is 480000 samples.
        initFields(ctx, modelRes, 16, 16000);
        hasError = false;
    }

    /**
     * 构造函数
     * 需要配合动态离线模型一起使用
     *
     * @param ctx          Context对象
     * @param modelPath    模型文件路径
     * @param extraPath    动态加载文件路径
     * @param labels       标签列表
     * @param nameSetsList 标签对应match列表
     */
    public PocketAPI(Context ctx, String modelPath, String extraPath, List<String> labels, List<String[]> nameSetsList) {
        // -1 as the resource id makes initAPI open modelPath and extraPath as files.
        initFields(ctx, -1, 16, 16000);
        this.modelPath = modelPath;
        this.extraModelPath = extraPath;
        hasError = false;
        this.labels = labels;
        this.nameSets = nameSetsList;
    }

    /**
     * 异步读取配置读取动态模型
     * 操作较耗时，建议使用异步函数来完成
     *
     * @param ctx             Context对象
     * @param map             动态模型标签map
     * @param offlineListener 离线模型构建监听器
     */
    public static void asyncInitOfflineEngine(
            final Context ctx, final Map<String, String[]> map,
            final IOfflineStateListener offlineListener) {
        // Fails fast on the calling thread, before a worker thread is started, so the listener
        // sees this failure synchronously.
        if (ctx == null) {
            LogUtil.loge("On asyncInitOfflineEngine: context could not be null");
            if (offlineListener != null) {
                offlineListener.onInitFailed("Context不能为空");
            }
            return;
        }

        // The model build runs on a plain new thread, so the listener callbacks arrive on that
        // thread and not on the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initOfflineEngineSync(ctx, map, offlineListener);
            }
        }).start();

    }

    /**
     * 同步读取配置，读取动态离线模型
     * 注意：在UI线程中执行此函数会导致UI线程BLOCK
     *
     * @param ctx             Context对象
     * @param offlineListener 离线模型构建监听器
     */
    private static synchronized void initOfflineEngineSync(Context ctx, Map<String, String[]> map,
                                                           final IOfflineStateListener offlineListener) {
        // 获取配置文件的地址，获取文件描述符，读取文件，加载文件
        List<String> configList = ConfigHelper.getConfigValue();
        // The config must hold exactly two entries: the template model path first and the state
        // model path second.
        if (null == configList || configList.size() != 2) {
            if (offlineListener != null) {
                offlineListener.onInitFailed("离线配置文件不存在或格式不符");
            }
            return;
        }
        String tempModelPath = configList.get(0);
        String stateModelPath = configList.get(1);

        FileInputStream tempIS = null;
        FileInputStream stateIS = null;
        try {
            File tempFile = new File(tempModelPath);
            File stateFile = new File(stateModelPath);
            tempIS = new FileInputStream(tempFile);
            stateIS = new FileInputStream(stateFile);
            FileDescriptor modelFD = tempIS.getFD();
            FileDescriptor stateFD = stateIS.getFD();
            // getFD on an opened stream yields its descriptor; the model and state files are both
            // read from offset 0.
            if (modelFD == null) {
                if (offlineListener != null) {
                    offlineListener.onInitFailed("找不到模型文件");
                }
                return;
            } else {
                int ret = PocketJNIInterface.loadModel(modelFD, 0, stateFD);
                if (ret < 0) {
                    LogUtil.loge("Failed to loadModel");
                    if (offlineListener != null) {
                        offlineListener.onInitFailed("加载模型文件失败");
                    }
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (offlineListener != null) {
                offlineListener.onInitFailed("初始化异常:" + e.getMessage());
            }
            return;
        } finally {
            try {
                if (stateIS != null) {
                    stateIS.close();
                }
                if (tempIS != null) {
                    tempIS.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 添加label 和 nameSet对应关系
        if (map != null) {
            List<String> labels = new ArrayList<String>();
            List<String[]> nameSets = new ArrayList<String[]>();
            // 去符号 + 分批 + 小写
            for (Map.Entry<String, String[]> itemEntry : map.entrySet()) {
                String label = itemEntry.getKey();
                // 去符号 + 小写
                String[] nameSet = normalizeNameSets(itemEntry.getValue());
                if (null != nameSet && nameSet.length != 0) {
                    // 每批次最多500names
                    int MAX_NAMES_PER_BATCH = 500;
                    int namesLength = nameSet.length;
                    // Splits the names into native calls of at most 500 each; for 1201 names,
                    // ceil(1201/500) = 3 batches of 500, 500 and 201 at offsets 0, 500 and 1000.
                    int batchsNum = (int) Math.ceil(namesLength * 1.0 / MAX_NAMES_PER_BATCH);
                    for (int batchIdx = 0, offset = 0; batchIdx < batchsNum; batchIdx++, offset += MAX_NAMES_PER_BATCH) {
                        int batchSize = Math.min(namesLength - offset, MAX_NAMES_PER_BATCH);
                        String[] batchNameArr = new String[batchSize];
                        System.arraycopy(nameSet, offset, batchNameArr, 0, batchSize);
                        PocketJNIInterface.addNameSet(label, batchNameArr);
                    }

                }
                labels.add(itemEntry.getKey());
                nameSets.add(itemEntry.getValue());
                // Builds a "|"-joined copy only for logging; an empty array leaves the builder
                // empty, so the trailing-separator removal is skipped.
                if (itemEntry.getValue() != null) {
                    StringBuilder nameBatch = new StringBuilder();
                    for (String name : itemEntry.getValue()) {
                        nameBatch.append(name).append("|");
                    }

                    if (!TextUtils.isEmpty(nameBatch.toString())) {
                        // remove the trailing "|"
                        nameBatch.replace(nameBatch.length() - 1, nameBatch.length(), "");
                    }

                    LogUtil.log("PocketAPI #  label:" + itemEntry.getKey()
                            + ", nameSet.length:" + itemEntry.getValue().length
                            + "," + nameBatch.toString());
                }
            }
        }

        // 保存模型到model_new.bin上
        FileOutputStream templateOS = null;
        try {
            // Writes to a temporary name first so an existing model.bin stays intact if saving
            // fails.
            templateOS = ctx.openFileOutput("model_new.bin", Context.MODE_PRIVATE);
            int ret = PocketJNIInterface.saveModel(templateOS.getFD());
            if (ret < 0) {
                LogUtil.loge("Failed to saveModel.");
                if (offlineListener != null) {
                    offlineListener.onInitFailed("保存模型失败");
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (offlineListener != null) {
                offlineListener.onInitFailed("初始化异常:" + e.getMessage());
            }
            return;
        } finally {
            // Frees the native model after every save attempt, successful or not, so the next load
            // starts from an empty native state.
            PocketJNIInterface.destroyModel();
            try {
                if (templateOS != null) {
                    templateOS.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String modelPath = ctx.getFilesDir() + File.separator + "model.bin";
        String newModelPath = ctx.getFilesDir() + File.separator + "model_new.bin";
        String oldModelPath = ctx.getFilesDir() + File.separator + "tmp_model.bin";
        File modelFile = new File(modelPath);
        File newModelFile = new File(newModelPath);
        File oldModelFile = new File(oldModelPath);
        // A missing model_new.bin after a save that reported success is treated as a failure.
        if (!newModelFile.exists()) {
            if (offlineListener != null) {
                offlineListener.onInitFailed("模型保存失败");
            }
            return;
        }

        // 存在旧文件
        if (modelFile.exists()) {
            // 重命名为oldModelPath
            boolean renameOld = modelFile.renameTo(oldModelFile);
            if (!renameOld) {
                if (offlineListener != null) {
                    offlineListener.onInitFailed("旧模型文件重命名失败");
                }
                return;
            }
        }

        // 新模型重命名为modelPath
        boolean renameNew = newModelFile.renameTo(modelFile);
        if (!renameNew) {
            if (offlineListener != null) {
                offlineListener.onInitFailed("模型文件重命名失败");
            }

            // Rolls back: the previous model goes back under its old name, so initDecoder keeps
            // working with it.
            if (oldModelFile.exists()) {  // 重命名不成功，旧文件存在，重命名回去
                oldModelFile.renameTo(modelFile);
            }
            return;
        }
        // The swap succeeded, so the backup is no longer needed.
        if (oldModelFile.exists()) {
            oldModelFile.delete();
        }

        // 写入更新标志
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        // commit writes synchronously and returns whether it succeeded; here the result is only
        // logged, and success is reported either way.
        boolean commitRet = sp.edit().putBoolean(SP_KEY_API_INIT, true).commit();
        LogUtil.loge("update default sp, KEY_API_INIT:" + commitRet);

        if (offlineListener != null) {
            offlineListener.onInitSuccess();
        }
    }

    /**
     * Reads only the flag; it does not check whether the model file exists.
     */
    public boolean APIInited() {
        // 查看标志位，判断是否存在pocket模型
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        boolean hasInit = sp.getBoolean(SP_KEY_API_INIT, false);
        LogUtil.logw("PocketApi # hasInit:" + hasInit);
        return hasInit;
    }

    /**
     * Only the flag is reset; the model file stays, but initDecoder will refuse to run until
     * initialization runs again.
     */
    public void clearAPIModel() {
        // 清除初始化标志
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putBoolean(SP_KEY_API_INIT, false).commit();
    }

    public int initAPI() {
        LogUtil.log("PocketApi # initAPI");
        // Once any step has set hasError, this instance never retries; every later call returns -1
        // here.
        if (hasError) {
            LogUtil.loge("PocketApi # initAPI , mHasPocketError return -1");
            return -1;
        }
        AssetFileDescriptor afd = null;
        FileDescriptor modelFD = null;
        FileInputStream localIS = null;
        FileInputStream serverModelIS = null;
        long startOffset = 0;
        long ret = 0;
        try {
            FileDescriptor serverModelFD = null;
            if (modelResId != -1) {
                // A raw resource may be stored inside the APK, so the descriptor points into a
                // larger file and the model starts at getStartOffset.
                afd = context.getResources().openRawResourceFd(modelResId);
                modelFD = afd.getFileDescriptor();
                startOffset = afd.getStartOffset();
            } else {
                File localFile = new File(modelPath);
                File serverModelFile = new File(extraModelPath);
                localIS = new FileInputStream(localFile);
                serverModelIS = new FileInputStream(serverModelFile);

                modelFD = localIS.getFD();
                serverModelFD = serverModelIS.getFD();
            }

            // On the resource route serverModelFD stays null; on the path route startOffset stays
            // 0.
            if (startOffset != -1 && modelFD != null) {
                ret = PocketJNIInterface.loadModel(modelFD, startOffset, serverModelFD);
                if (ret < 0) {
                    LogUtil.loge("Failed to loadModel");
                    hasError = true;
                    return -1;
                }
            } else {
                return -1;
            }
        } catch (IOException e) {
            LogUtil.loge("offline asr model not found:" + e);
            hasError = true;
            return -1;
        } finally {
            try {
                if (localIS != null) {
                    localIS.close();
                }
                if (serverModelIS != null) {
                    serverModelIS.close();
                }
                if (afd != null) {
                    afd.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Must run after loadModel and before saveModel so that the labels end up in the saved
        // file.
        addLabelNameSets();
        FileOutputStream modelFOS = null;
        try {
            modelFOS = context.openFileOutput(modelFileName, Context.MODE_PRIVATE);
            ret = PocketJNIInterface.saveModel(modelFOS.getFD());
            if (ret < 0) {
                LogUtil.logw("Failed to savdModel.");
                // Frees the native model before returning, so a failed save does not leave it
                // loaded.
                PocketJNIInterface.destroyModel();
                modelFOS.close();
                hasError = true;
                return -1;
            }
            modelFOS.close();
        } catch (IOException e) {
            LogUtil.loge("Failed to open modelfile" + modelFileName + ",stacktrace:" + e);
            PocketJNIInterface.destroyModel();
            hasError = true;
            return -1;
        }

        // The native model is needed only to produce the file; decoding later reads the saved file
        // through initDecoder.
        PocketJNIInterface.destroyModel();
        // 更新标志位
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(SP_KEY_API_INIT, true);
        editor.commit();
        return 0;
    }

    /**
     * 初始化离线模型描述文件解码器
     *
     * @return 初始化成功返回0，失败返回-1
     */
    public int initDecoder() {
        // Reports error -201 and marks the instance failed when no model has been built yet.
        if (!APIInited()) {
            String errorMsg = "Pocket API not initialized";
            if (this.offlineListener != null) {
                this.offlineListener.onError(new SpeechError(-201, errorMsg));
            }
            LogUtil.loge("PocketAPI # API not inited initDecoder ");
            hasError = true;
            return -1;
        }
        // A second call keeps the existing handle and buffers and reports success.
        if (decoderInited) {
            LogUtil.logw("PocketAPI # Decoder already inited in initDecoder.");
            return 0;
        }
        resultBuffer = new byte[256];
        resultOffsets = new int[2];
        confidence = new float[1];
        running = false;
        // Calls the native limit setter, which takes no handle, so it works before the decoder
        // exists.
        setMaxTimeInSec(30);

        FileInputStream statusIS = null;
        try {
            statusIS = context.openFileInput(modelFileName);
            // The decoder reads the model that initAPI or the static init saved, from offset 0; a
            // 0 handle means failure.
            decoderHandle = PocketJNIInterface.initDecoder(statusIS.getFD(), 0);
            if (decoderHandle == 0) {
                LogUtil.loge("PocketAPI # Failed to initDecoder");
                hasError = true;
                statusIS.close();
                return -1;
            }
            statusIS.close();
        } catch (IOException e) {
            LogUtil.loge("Failed to open modelfile " + modelFileName);
            hasError = true;
            e.printStackTrace();
            if (statusIS != null) {
                try {
                    statusIS.close();
                } catch (IOException ignored) {
                }
            }
            return -1;
        }


        // Must follow handle creation, because setVadEnabled does nothing while the handle is 0.
        setVadEnabled(false);

        decoderInited = true;
        return 0;
    }

    /**
     * 销毁创建的解码器并释放结果缓冲区
     */
    public synchronized void destroy() {
        LogUtil.log("PocketAPI:MSG_RECORD_DESTROY, hasStop:" + hasStopped);
        LogUtil.log("PocketAPI # destroy()");
        resultBuffer = null;
        resultOffsets = null;
        confidence = null;

        LogUtil.log("PocketAPI:destroy instance is:" + decoderHandle);
        if (decoderHandle != 0) {
            LogUtil.log("PocketAPI: destroyDecoder");
            PocketJNIInterface.destroyDecoder(decoderHandle);
            decoderHandle = 0;
        }
        decoderInited = false;
        running = false;

        // Setting hasStopped makes any later setData or stopDecode2 a no-op until start is called
        // again.
        hasStopped = true;
        LogUtil.log("PocketAPI:after destroy hasStop:" + hasStopped);
    }

    /**
     * 启动解码器
     */
    public void start() {
        if (hasError) {
            LogUtil.loge("PocketApi # start , mHasPocketError is true");
            return;
        }

        if (!decoderInited) {
            String errorMsg = "Pocket decoder not intialized when pocket start()";
            if (offlineListener != null) {
                offlineListener.onError(new SpeechError(-202, errorMsg));
            }
            hasError = true;
            LogUtil.loge("PocketAPI #  decoder not intialized when pocket start()");
            return;
        }

        // A second start during a session is ignored, so counters are not reset mid-session.
        if (running) {
            LogUtil.logw("Thread already running in pocket start()");
            return;
        }

        gotResult = false;
        stopRequested = false;
        hasStopped = false;
        running = true;
        // Frames are numbered from 1; putData increments this per forwarded chunk.
        frameIndex = 1;
        // startDecode's return value is ignored, so a failed native start still leaves running
        // set.
        startDecode();

        // Resets the per-session sample count used by the time limit in setData.
        sampleCount = 0;
        cancelled = false;
    }

    /**
     * 暂停解码器
     */
    public void stop() {
        // Triggers delivery of the result for the current session; a second call does nothing
        // because hasStopped is already set.
        stopDecode2(false);
    }

    /**
     * 取消解码器
     */
    public void cancel() {
        if (!decoderInited) {
            String errorMsg = "Pocket decoder not initialized when pocket cancel()";
            if (this.offlineListener != null) {
                this.offlineListener.onError(new SpeechError(-202, errorMsg));
            }
            hasError = true;
            return;
        }
        if (!running) {
            Log.w("PocketAPI", "Thread not running");
            return;
        }
        // Only marks the session: decoding continues, and at stop the result is fetched but not
        // passed to the listener.
        cancelled = true;
    }

    /**
     * 判断解码器是否运行
     *
     * @return true表示running
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * 数据记录接口
     *
     * @param shortArr shortArr
     * @param offset   偏移量
     * @param length   长度
     */
    public void putData(short[] shortArr, int offset, int length) {
        if (hasError) {
            LogUtil.loge("PocketApi # putData ,mHasPocketError is true");
            return;
        }
        if (gotResult) {
            LogUtil.log("PocketAPI # hasGottenOfflineResult is true in putData, return");
            return;
        }
        if (!running) {
            LogUtil.logw("offline pocket engine, Thread not running when pocket putData()");
            return;
        }
        // With offset 0 the caller's array is passed on directly; otherwise the slice is copied,
        // e.g. offset 160 and length 320 copy elements 160 to 479.
        short[] data = shortArr;
        if (offset != 0) {
            data = new short[length];
            System.arraycopy(shortArr, offset, data, 0, length);
        }
        // Short-circuiting means frameIndex is incremented only when the chunk is actually
        // forwarded.
        if (!hasError && !stopRequested && setData(data, length, frameIndex++) < 0) {
            LogUtil.loge("Failed to setData.");
        }
    }

    /**
     * 获取本地引擎版本信息
     *
     * @return 返回本地引擎版本信息
     */
    public static String getVersion() {
        return "V2017_08_07";
    }

    /**
     * Instance counterpart of the static name-set step: it passes the raw names without
     * normalization and needs labels and nameSets to be the same non-zero size.
     */
    private void addLabelNameSets() {
        int labelLength = 0;
        int nameSetLength = 0;
        if (labels == null) {
            labelLength = 0;
        } else {
            labelLength = labels.size();
        }
        if (nameSets == null) {
            nameSetLength = 0;
        } else {
            nameSetLength = nameSets.size();
        }
        if (labelLength == 0) {
            LogUtil.loge("label length == 0");
        } else if (labelLength != nameSetLength) {
            LogUtil.loge("label length is not equal to name array length");
        } else {
            for (int i = 0; i < labelLength; i++) {
                String label = labels.get(i);
                String[] nameSet = nameSets.get(i);
                LogUtil.loge("#Label is:" + label + ""
                        + ", nameSet is:" + (nameSet != null && nameSet.length != 0 ? nameSet[0] : null));
                if (null != nameSet && nameSet.length != 0) {
                    // 每批次最多500names
                    int MAX_NAMES_PER_BATCH = 500;
                    int namesLength = nameSet.length;
                    // Same 500-name batching as the static path; 500 names exactly give one batch.
                    int batchsNum = (int) Math.ceil(namesLength * 1.0 / MAX_NAMES_PER_BATCH);
                    for (int batchIdx = 0, offset = 0; batchIdx < batchsNum; batchIdx++, offset += MAX_NAMES_PER_BATCH) {
                        int batchSize = Math.min(namesLength - offset, MAX_NAMES_PER_BATCH);
                        String[] batchNameArr = new String[batchSize];
                        System.arraycopy(nameSet, offset, batchNameArr, 0, batchSize);
                        PocketJNIInterface.addNameSet(label, batchNameArr);
                    }

                }
                if (nameSet != null) {
                    StringBuilder nameBatch = new StringBuilder();
                    for (String name : nameSet) {
                        nameBatch.append(name).append("|");
                    }

                    if (!TextUtils.isEmpty(nameBatch.toString())) {
                        // remove the trailing "|"
                        nameBatch.replace(nameBatch.length() - 1, nameBatch.length(), "");
                    }

                    LogUtil.log("PocketAPI # " + i + ", label:" + label
                            + ", nameSet.length:" + nameSet.length
                            + "," + nameBatch.toString());
                }
            }
        }
    }


    public int getMaxTimeInSec() {
        return maxTimeInSec;
    }

    /**
     * The value serves both the Java sample limit in setData and the native limit, e.g. 30 gives
     * 30000 ms natively.
     */
    public void setMaxTimeInSec(int maxTimeInSec) {
        this.maxTimeInSec = maxTimeInSec;
        PocketJNIInterface.setMaxTimeInMilliSec(maxTimeInSec * 1000);
    }

    public void setOfflineListener(OfflineResultListener offlineListener) {
        this.offlineListener = offlineListener;
    }

    /**
     * Needs a decoder handle, so calls before initDecoder only log.
     */
    public void setVadEnabled(boolean enabled) {
        if (decoderHandle != 0) {
            PocketJNIInterface.setVadEnabled(decoderHandle, enabled);
        } else {
            LogUtil.loge("Pocket#setVadEnabled==> instance is 0.");
        }
    }

    public void setVadThreshold(int min, int max) {
        if (decoderHandle != 0) {
            PocketJNIInterface.setVadThreshold(decoderHandle, min, max);
        } else {
            LogUtil.loge("Pocket#setVadThreshold==> instance is 0.");
        }
    }

    // stops decoding once and delivers the result
    private synchronized void stopDecode2(boolean stopAudioRecorder) {
        if (!decoderInited) {
            String errorMsg = "Pocket decoder not intialized when pocket stopDecode()";
            if (this.offlineListener != null) {
                this.offlineListener.onError(new SpeechError(-202, errorMsg));
            }
            hasError = true;
            return;
        }
        if (hasError) {
            LogUtil.loge("PocketAPI # MSG_RECORD_STOPED, mHasPocketError ,return ");
            return;
        }
        LogUtil.log("PocketAPI # before stop decoder, hasStop is:" + hasStopped);
        // Delivery happens before running is cleared, so isRunning stays true during the listener
        // callback.
        if (!hasStopped) {
            stopRequested = true;
            LogUtil.log("PocketAPI:MSG_STOPED, hasStop:" + hasStopped);
            hasStopped = true;
            deliverResult();
            running = false;
        }
    }

    /**
     * Marks the instance failed and not running; start and putData then refuse to work until a new
     * instance is created.
     */
    private void reportError(SpeechError error) {
        if (null != offlineListener) {
            offlineListener.onError(error);
        }
        hasError = true;
        running = false;
    }

    /**
     * Returns the native code when it is negative, 0 on success, and -1 if the native call throws,
     * because ret keeps its initial value.
     */
    private int fetchResult() {
        if (hasError) {
            LogUtil.loge("PocketApi # getResult ,mHasPocketError is true");
            return -1;
        } else if (decoderHandle == 0) {
            LogUtil.loge("PocketApi # getResult ,instance is 0");
            return -1;
        }

        int ret = -1;
        try {
            LogUtil.log("PocketJNIInterface.getResult");
            ret = PocketJNIInterface.getResult(decoderHandle, resultBuffer, resultOffsets, confidence);
            if (ret < 0) {
                LogUtil.loge("PocketAPI # getResult, "
                        + "Failed to pocketGetResult");
                return ret;
            }
            // Positive native return values are also mapped to 0.
            ret = 0;
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private void initFields(Context ctx, int modelRes, int bitDepth, int sampleRate) {
        // initialize fields
        modelResId = modelRes;
        context = ctx;
        this.bitDepth = bitDepth;
        this.sampleRate = sampleRate;
        decoderInited = false;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (!sharedPreferences.contains(SP_KEY_API_INIT)) {
            // 写入未初始化标志
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(SP_KEY_API_INIT, false);
            editor.commit();
        }
    }

    private void deliverResult() {
        if (hasError) return;
        if (fetchResult() < 0) {
            LogUtil.loge("PocketAPI # fail to get result");
        }
        if (null != offlineListener && !cancelled) {
            // Decodes all 256 bytes with the platform default charset, and trim removes trailing
            // zero bytes; a leading '^' is removed before delivery, so "^hello" reaches the
            // listener as "hello".
            String reuslt = new String(resultBuffer, 0, resultBuffer.length).trim();
            if (reuslt.length() != 0 && reuslt.charAt(0) == '^') {
                offlineListener.onResult(reuslt.substring(1), confidence[0]);
            } else {
                offlineListener.onResult(reuslt, confidence[0]);
            }
        }
        // Set even when cancelled, so putData ignores further audio in either case.
        gotResult = true;
    }
    // put the samples to the decoder. The third argument is the frame index,
    // which increases with every call of putData.
    private synchronized int setData(short[] data, int dataLength, int idx) {
        LogUtil.log("PocketAPI:setData, idx is:" + idx + ", hasStop:" + hasStopped);
        if (hasStopped) {
            return 0;
        }
        // Stops before the limit is passed: with 160-sample chunks at 16000 Hz and 30 s, the chunk
        // that would bring the count to 480000 triggers the stop and is not decoded.
        if (sampleCount + dataLength >= sampleRate * maxTimeInSec) {
            String warning = String.format("exceeds time limit:%d", maxTimeInSec * sampleRate);
            LogUtil.loge(warning);
            stopDecode2(true);
            return 0;
        }
        if (decoderHandle == 0) {
            LogUtil.loge("PocketAPI # setData ==> instance is 0");
            return -1;
        }

        int ret = PocketJNIInterface.setData(decoderHandle, data, dataLength, idx);
        if (ret < 0) {
            LogUtil.loge("Failed to pocketSetData"
                    + ", idx: " + idx + ", ret is:" + ret);
            reportError(new SpeechError(-203, "pocket decode failed"));
            return -1;
        } else if (ret > 0) {
            LogUtil.log("PocketJNIInterface.setData()'s ret > 0 , stopDecode(true)");
            stopDecode2(true);
        }
        // Counted only after a successful native call; a stopped or rejected chunk does not add to
        // the limit.
        sampleCount += dataLength;
        return 0;
    }

    // starts the native decoder
    private int startDecode() {
        running = true;
        // Short-circuiting skips the native call when there is no handle.
        if (decoderHandle == 0 || PocketJNIInterface.startDecode(decoderHandle) < 0) {
            LogUtil.loge("PocketAPI # failed to pocketStartDecode");
            return -1;
        }
        return 0;
    }

    private static String[] normalizeNameSets(String[] nameSet) {
        // Null or empty input is returned as is; otherwise a new array is returned and the
        // caller's array is left unchanged.
        if (null == nameSet || nameSet.length == 0) {
            return nameSet;
        }
        String[] nameSet_tmp = new String[nameSet.length];
        for (int i = 0; i < nameSet.length; i++) {
            String name = nameSet[i];
            // Null and empty names are kept as they are, so indices line up with the input.
            if (!TextUtils.isEmpty(name)) {
                name = normalizeName(name);
            }
            nameSet_tmp[i] = name;
        }
        return nameSet_tmp;
    }

    private static String  normalizeName(String name) {
        String name_tmp = "";
        try {
            // Removes every character that is not an ASCII digit, an ASCII letter or a CJK
            // ideograph in U+4E00..U+9FA5, then lowercases, e.g. "Zhang-San 3" becomes
            // "zhangsan3".
            Pattern p = Pattern.compile("[^0-9a-zA-Z\u4E00-\u9FA5]");
            name_tmp = p.matcher(name).replaceAll("").trim().toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name_tmp;
    }
}
