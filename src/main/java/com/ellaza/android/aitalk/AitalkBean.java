/*
 * Empty Serializable type whose serialVersionUID is pinned at 1.
 */
package com.ellaza.android.aitalk;

import java.io.Serializable;

/**
 * 语音场景列表中的一项，序列化后保存（见 StringUtil.SceneList2String）
 */
public class AitalkBean implements Serializable {
	private static final long serialVersionUID = 1L;
}
