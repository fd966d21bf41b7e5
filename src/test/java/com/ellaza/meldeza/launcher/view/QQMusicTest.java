/*
 * Drives the music page end to end under Robolectric: a launchable app is registered in the shadow
 * package manager, the page is opened and linked, and each list or search is checked through
 * QPlayUtil's static play list and the lyric text on screen. The lyric and text helpers read views
 * of whatever page is current, so they are only valid once the wait for page 10016 has passed. The
 * @After hook shuts playback down so that a later test starts from silence.
 */
package com.ellaza.meldeza.launcher.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.bean.MusicBean;
import com.ellaza.meldeza.launcher.AppHost;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.view.qplaypage.QPlayUtil;
import com.meldeza.welink.launcher.R;
import com.tencent.qplayauto.device.QPlayAutoJNI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.concurrent.TimeUnit;

/** QQ Music: the link to the QQ Music app, its lists, search and play through QPlayService, lyrics in step. */
@RunWith(RobolectricTestRunner.class)
public class QQMusicTest {

	@After
	public void stopMusic() {
		AppHost.activity().exitPlay();
		QPlayAutoJNI.Stop();
		LocalMusicTest.quietMusic();
	}

	/** An installed app the launcher can start. */
	static void installLaunchable(String pkg, String label) {
		// AppGridTest.install must run before getInternalMutablePackageInfo, because that call
		// reads the package record the install creates. Without it there is no record to take
		// applicationInfo from.
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		AppGridTest.install(pkg, label);
		ApplicationInfo info = pm.getInternalMutablePackageInfo(pkg).applicationInfo;
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = pkg;
		launcher.activityInfo.name = pkg + ".MainActivity";
		launcher.activityInfo.applicationInfo = info;
		// The resolve entry matches only a MAIN/LAUNCHER intent narrowed to this package. A launch
		// lookup for the package then resolves to the activity named pkg + ".MainActivity".
		pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
	}

	/** The lyric shown once the service's 100 ms lyric poll has run. */
	private static String lyric(MainActivity activity) {
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		return text(activity, R.id.lyric);
	}

	private static String text(MainActivity activity, int id) {
		// The view comes from getCurrentPageObj, so the id is looked up in the page shown now and
		// not in the whole activity.
		return ((TextView) activity.getCurrentPageObj().getView().findViewById(id)).getText().toString();
	}

	@Test
	public void likedSongsPlayWithLyricsAndASearchPlaysItsSong() throws Exception {
		installLaunchable("com.tencent.qqmusic", "QQ音乐");
		final MainActivity activity = HomeScreenTest.startAndAgree();
		activity.showPage(1, 10016, null);
		assertTrue(AppHost.waitFor(() -> activity.getCurrentPagePosition() == 10016 && !activity.isShowingPage(), 5000));
		activity.findViewById(R.id.submitbutton).performClick();
		// The click alone does not set QPlayUtil.isLink. The link flag holds only after the pump
		// has run the posted work.
		AppHost.pump();
		assertTrue(QPlayUtil.isLink);
		// Three seconds of main-looper time pass here, so delayed tasks queued by the link run
		// before any list is asked for.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

		activity.findViewById(R.id.like).performClick();
		assertTrue("the liked list plays", AppHost.waitFor(() -> QPlayUtil.playMusicList != null
				&& QPlayUtil.playMusicList.size() == 5 && activity.getPlayState() == 3, 10000));
		// Each poll of waitFor calls lyric, which advances the looper another 100 ms. The wait
		// therefore moves the clock forward as well as checking the text.
		assertTrue("the lyric line shows", AppHost.waitFor(() -> lyric(activity).equals("晴天 - 周杰伦"), 5000));

		// 最近播放 and a chart of the music hall are lists of their own
		activity.findViewById(R.id.page_back).performClick();
		activity.findViewById(R.id.recent_play).performClick();
		assertTrue(AppHost.waitFor(() -> QPlayUtil.playMusicList.size() == 4 && lyric(activity).equals("高架桥上 - 程远舟"), 5000));
		activity.findViewById(R.id.page_back).performClick();
		activity.findViewById(R.id.music_hall).performClick();
		activity.findViewById(R.id.remusic).performClick();
		assertTrue(AppHost.waitFor(() -> QPlayUtil.playMusicList.size() == 5 && lyric(activity).equals("隧道尽头 - 江未眠"), 5000));

		MusicBean wanted = new MusicBean();
		wanted.setSong("成都");
		// Message 35 carries a MusicBean with only the song set. The assertions expect the play
		// list to be replaced by exactly one entry with that name.
		activity.sendToPage(10016, 35, wanted);
		assertTrue(AppHost.waitFor(() -> QPlayUtil.playMusicList.size() == 1
				&& "成都".equals(QPlayUtil.playMusicList.get(0).Name), 5000));
		assertTrue(AppHost.waitFor(() -> lyric(activity).equals("成都 - 赵雷"), 5000));
	}
}
