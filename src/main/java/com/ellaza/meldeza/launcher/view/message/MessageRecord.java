/*
 * Records microphone audio to an AMR file on external storage and checks that the recording picks
 * up changing sound. startRecord builds and starts a MediaRecorder, then posts itself a timing
 * message that samples the recorder's max amplitude every 100 ms. When the window closes, a single
 * distinct amplitude becomes a failure report followed by close. Because the class is itself a
 * Handler, the detection messages run on the looper of the thread that first called getInstance.
 * The listener, flags and recorder are shared between that thread and callers of startRecord,
 * stopRecord and onError.
 */
package com.ellaza.meldeza.launcher.view.message;

import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class MessageRecord extends Handler implements MediaRecorder.OnErrorListener {

  /**
   * Milliseconds of detection elapsed, advanced by 100 per tick and reset to 0 at each successful
   * start.
   */
  private int mDetectTimes = 0;
  private final static String AUDIO_AMR_FILENAME = "FinalAudio.amr";
  private final static String AUDIO_PCM8_FILENAME = "record_convert.raw"; // 转码过后的文件
  private final static String AUDIO_PCM16_FILENAME = "record_temp.raw";
  private final static int DETECT_CODE_TIME = 160;
  private final static int DETECT_CODE_FAIL = 159;
  private final static int DETECT_LIMIT = 1000;
  private MediaRecorder mMediaRecorder;
  private static MessageRecord sInstance;
  /**
   * A set, so repeated equal readings count once; the detection verdict depends only on how many
   * distinct values were seen.
   */
  private Set<Integer> mMaxAmplitudes = new HashSet<Integer>();
  private boolean mIsRecord = false;
  /**
   * Becomes true once detection finds varied amplitudes. onError uses it to choose between
   * unavailable(E_ERROR) before confirmation and onError() after.
   */
  private boolean mDetectConfirm = false;

  private final static int E_STATE_RECODING = 1000;
  private final static int E_ERROR = 1001;
  private final static int E_NOSDCARD = 1002;
  private final static int E_NOPERMISSION = 1003;
  private OnRecordListener mOnRecordListener = null;

  private MessageRecord() {

  }

  public static MessageRecord getInstance() {
    if (sInstance == null) {
      synchronized (MessageRecord.class) {
        sInstance = new MessageRecord();
      }
    }
    return sInstance;
  }

  /**
   * Returns an empty string when external storage is not mounted; startRecord checks the mount
   * state before calling this.
   */
  public String getAMRFilePath() {
    String mAudioAMRPath = "";
    if (isSdcardExit()) {
      String fileBasePath = Environment.getExternalStorageDirectory().getAbsolutePath();
      mAudioAMRPath = fileBasePath + "/" + AUDIO_AMR_FILENAME;
    }
    return mAudioAMRPath;
  }

  public String getAudioConvertFilePath() {
    String mAudioConvertPath = "";
    if (isSdcardExit()) {
      String fileBasePath = Environment.getExternalStorageDirectory().getAbsolutePath();
      mAudioConvertPath = fileBasePath + "/" + AUDIO_PCM8_FILENAME;
    }
    return mAudioConvertPath;
  }

  public String getAudioTempFilePath() {
    String mAudioTempPath = "";
    if (isSdcardExit()) {
      String fileBasePath = Environment.getExternalStorageDirectory().getAbsolutePath();
      mAudioTempPath = fileBasePath + "/" + AUDIO_PCM16_FILENAME;
    }
    return mAudioTempPath;
  }

  private boolean isSdcardExit() {
    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? true : false;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    switch (msg.what) {
      case DETECT_CODE_FAIL: {
        mDetectConfirm = false;
        if (mOnRecordListener != null)
          mOnRecordListener.unavailable(E_ERROR);
        close();
        break;
      }
      case DETECT_CODE_TIME: {
        // Recording counts as working only if more than one distinct amplitude was seen
        if (mDetectTimes > DETECT_LIMIT) {
          mDetectConfirm = mMaxAmplitudes.size() > 1 ? true : false;
          if (!mDetectConfirm)
            sendEmptyMessage(DETECT_CODE_FAIL);
        } else {
          // Trace: ticks with mDetectTimes at 0, 100, …, 1000 each take this branch, giving eleven
          // samples. The tick that finds 1100 decides, about 1.1 s after start.
          mDetectTimes += 100;
          // getMaxAmplitude reports the peak since its previous call, so each sample covers
          // roughly the last 100 ms. A recorder that is already gone counts as 0.
          int maxAmplitude = mMediaRecorder == null ? 0 : mMediaRecorder.getMaxAmplitude();
          mMaxAmplitudes.add(maxAmplitude);
          sendEmptyMessageDelayed(DETECT_CODE_TIME, 100);
        }
        break;
      }
    }
  }

  public void startRecord(OnRecordListener listener) {
    // A second start while recording is refused and reported to the listener of the running
    // recording, not to the one just passed in.
    if (mIsRecord) {
      if (mOnRecordListener != null)
        mOnRecordListener.unavailable(E_STATE_RECODING);
      return;
    }

    mOnRecordListener = listener;
    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      if (mOnRecordListener != null)
        mOnRecordListener.unavailable(E_NOSDCARD);
      return;
    }
    String mCurrentFilePath = getAMRFilePath();
    try {
      // A failure to set the microphone source comes back as IllegalAccessException and is
      // reported as E_NOPERMISSION. Failures in prepare or start below become E_ERROR.
      createMediaRecord(mCurrentFilePath);
    } catch (IllegalAccessException e1) {
      e1.printStackTrace();
      if (mOnRecordListener != null)
        mOnRecordListener.unavailable(E_NOPERMISSION);
      return;
    }
    try {
      // The error listener is attached before prepare and start so that failures during recording
      // reach onError.
      mMediaRecorder.setOnErrorListener(this);
      mMediaRecorder.prepare();
      mMediaRecorder.start();
      mIsRecord = true;
      mDetectConfirm = false;
      if (mOnRecordListener != null)
        mOnRecordListener.onPrepared();
    } catch (Exception e) {
      e.printStackTrace();
      if (mOnRecordListener != null)
        mOnRecordListener.unavailable(E_ERROR);
      return;
    }
    // createMediaRecord deleted any old output file, so if the file is missing after start nothing
    // is being written, and that is reported as E_NOPERMISSION.
    File amrFile = new File(mCurrentFilePath);
    if (!amrFile.exists()) {
      if (mOnRecordListener != null)
        mOnRecordListener.unavailable(E_NOPERMISSION);
      close();
    } else {
      // Detection state is reset before the first tick so samples from an earlier recording don't
      // count.
      mMaxAmplitudes.clear();
      mDetectTimes = 0;
      sendEmptyMessage(DETECT_CODE_TIME);
    }
  }

  @Override
  public void onError(MediaRecorder mr, int what, int extra) {
    // Errors arriving after close are ignored, because close clears mIsRecord when it tears the
    // recorder down.
    if (mIsRecord) {
      if (mOnRecordListener != null) {
        if (!mDetectConfirm) {
          mOnRecordListener.unavailable(E_ERROR);
        } else {
          mOnRecordListener.onError();
        }
      }
      close();
    }
  }

  public void stopRecord() {
    close();
  }

  private void createMediaRecord(String file) throws IllegalAccessException {
    mMediaRecorder = new MediaRecorder();
    try {
      // MediaRecorder needs its source, then format, then encoder and output file set before
      // prepare. A failure at this first step is treated as a permission problem.
      mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
    } catch (Exception e) {
      e.printStackTrace();
      throw new IllegalAccessException("No Permission");
    }
    mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
    mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

    mMediaRecorder.setAudioChannels(1);
    // Mono at 8000 Hz, the sampling rate used by AMR narrowband.
    mMediaRecorder.setAudioSamplingRate(8000);

    File currentFile = new File(file);
    if (currentFile.exists()) {
      currentFile.delete();
    }
    mMediaRecorder.setOutputFile(file);
  }

  private void close() {

    // Pending detection ticks are dropped first so no queued message samples or reports on a
    // recorder that is being released.
    removeMessages(DETECT_CODE_TIME);
    removeMessages(DETECT_CODE_FAIL);

    if (mMediaRecorder != null) {
      mIsRecord = false;

      try {
        // stop throws if the recorder never captured data or was not started; the exception is
        // caught so release still runs.
        mMediaRecorder.stop();
      } catch (Exception e) {
        e.printStackTrace();
      }
      try {
        mMediaRecorder.release();
      } catch (Exception e) {
        e.printStackTrace();
      }
      mMediaRecorder = null;
      // Dropping the listener means no callbacks reach it after teardown, including from a later
      // onError.
      mOnRecordListener = null;
    }
  }

  /**
   * Clearing sInstance makes the next getInstance create a new handler bound to the calling
   * thread's looper.
   */
  public void release() {
    close();
    sInstance = null;
  }

  public static interface OnRecordListener {
    void onPrepared();

    void onError();

    void unavailable(int errorCode);
  }

}
