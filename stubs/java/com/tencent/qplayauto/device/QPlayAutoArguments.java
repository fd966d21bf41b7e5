package com.tencent.qplayauto.device;

/**
 * Stand-in for the QQ Music head-unit SDK's reply types.
 */
public class QPlayAutoArguments {

	/** Format of a song's PCM stream: sample rate, AudioFormat channel mask and encoding. */
	public static class ResponseMediaInfos {
		public String SongID;
		public int Frequency;
		public int Channel;
		public int Bit;
		/** Length in seconds. */
		public int SongDuration;
	}

	/** One page of a song list. */
	public static class ResponsePlayList {
		public String ParentID;
		public int PageIndex;
		public QPlayAutoSongListItem[] PlayList;
	}

	public static class ResponseSearch {
		public QPlayAutoSongListItem[] searchList;
	}

	public static class CommandError {
		public int ErrorNo;
	}
}
