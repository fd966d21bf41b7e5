/*
 * Builds a list of MusicInfo from the MediaStore audio table, keeping only rows marked as music
 * and sorting them by title. A single shared instance keeps the resolver from the first instance
 * call and ignores resolvers passed later. A failed query gives an empty list and clears
 * flagMusic, so callers can tell no access apart from no songs.
 */
package com.ellaza.meldeza.launcher.view.qplaypage;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's songs from MediaStore. getMusicList queries again on every call and returns
 * a new list, so new and deleted files show; getFlagMusic tells whether the last query could be made at all.
 */
public class MusicLoader {
	private static MusicLoader musicLoader;

	private final ContentResolver contentResolver;
	/**
	 * Reflects only the latest getMusicList call, and is false before the first one.
	 */
	private boolean flagMusic = false;

	/**
	 * Order matters: getMusicList reads the columns by index 0 to 6 in this order.
	 */
	private static final String[] PROJECTION = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
			MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST,
			MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA };

	private MusicLoader(ContentResolver resolver) {
		contentResolver = resolver;
	}

	public static MusicLoader instance(ContentResolver resolver) {
		if (musicLoader == null) {
			musicLoader = new MusicLoader(resolver);
		}
		return musicLoader;
	}

	public List<MusicInfo> getMusicList() {
		List<MusicInfo> musicList = new ArrayList<MusicInfo>();
		Cursor cursor = null;
		try {
			cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PROJECTION,
					MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
		} catch (RuntimeException e) {
			cursor = null;
		}
		flagMusic = cursor != null;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				MusicInfo info = new MusicInfo();
				info.id = cursor.getLong(0);
				info.song = cursor.getString(1);
				info.title = cursor.getString(2);
				info.album = cursor.getString(3);
				info.artist = cursor.getString(4);
				info.duration = cursor.getInt(5);
				info.url = cursor.getString(6);
				musicList.add(info);
			}
			cursor.close();
		}
		return musicList;
	}

	public boolean getFlagMusic() {
		return flagMusic;
	}

	/** One local song: song is its title, title its file name, duration in ms. */
	public static class MusicInfo {
		private long id;
		private String song;
		private String title;
		private String album;
		private String artist;
		private int duration;
		private String url;

		public long getId() {
			return id;
		}

		public String getSong() {
			return song;
		}

		public String getTitle() {
			return title;
		}

		public String getAlbum() {
			return album;
		}

		public String getArtist() {
			return artist;
		}

		public int getDuration() {
			return duration;
		}

		public String getUrl() {
			return url;
		}
	}
}
