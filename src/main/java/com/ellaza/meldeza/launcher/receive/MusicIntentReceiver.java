/*
 * Turns hardware media-button presses into playback calls on the shared MediaPlayBase instance.
 * Only key-down events are handled, and only while QPlayUtil.recordMusicPlay is 2; any other value
 * leaves the button unhandled here.
 */
package com.ellaza.meldeza.launcher.receive;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.view.qplaypage.MediaPlayBase;
import com.ellaza.meldeza.launcher.view.qplaypage.QPlayUtil;

@SuppressLint("InlinedApi")
public class MusicIntentReceiver extends BroadcastReceiver {
    public MusicIntentReceiver() {
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {

        if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            // The KeyEvent extra is required; release events return early so each press acts once.
            KeyEvent event = (KeyEvent)intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
            if (event.getAction() != KeyEvent.ACTION_DOWN)
                return;

            if (QPlayUtil.recordMusicPlay == 2) {
                MediaPlayBase mediaplay = MediaPlayBase.instance(ctx);
                int musicIndex = mediaplay.musicindex;
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: // 收到播放/暂停按钮事件
                        // A playing player gets play(1), the same call as the pause key; otherwise
                        // a set MainApplication.isNetPause is cleared and play(0) is used, else
                        // play(2).
                        if (mediaplay.getMediaPlayer().isPlaying()) {
                            mediaplay.play(1);
                        } else {
                            if (MainApplication.isNetPause) {
                                MainApplication.isNetPause = false;
                                mediaplay.play(0);
                            } else {
                                mediaplay.play(2);
                            }

                        }
                        break;
                    case KeyEvent.KEYCODE_MEDIA_STOP: // 收到停止按钮事件
                        mediaplay.play(0);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_NEXT: // 收到下一首歌曲按钮事件
                        // next and pre both receive musicindex minus one, read before the switch,
                        // e.g. a musicindex of 3 passes 2.
                        mediaplay.next(musicIndex - 1);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PAUSE: // 收到暂停按钮事件
                        mediaplay.play(1);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY: // 收到播放按钮事件
                        // Same as the not-playing half of play/pause: clears isNetPause and calls
                        // play(0) when it was set, otherwise play(2).
                        if (MainApplication.isNetPause) {
                            MainApplication.isNetPause = false;
                            mediaplay.play(0);
                        } else {
                            mediaplay.play(2);
                        }
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS: // 收到上一首歌曲按钮事件
                        mediaplay.pre(musicIndex - 1);
                        break;
                }
            }
        }
    }
}
