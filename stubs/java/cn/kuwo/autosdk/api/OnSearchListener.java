package cn.kuwo.autosdk.api;

import java.util.List;

/** Stand-in for the Kuwo car-music SDK's search result callback. */
public interface OnSearchListener {
	void searchFinshed(SearchStatus status, boolean isFirst, List list, boolean isCache);
}
