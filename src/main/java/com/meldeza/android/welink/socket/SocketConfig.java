/*
 * Holds one shared instance with three string values, each run through decode once when the
 * instance is built; the getters return them while enabled is true and an empty string otherwise.
 */
package com.meldeza.android.welink.socket;

/**
 * 套接字数据配置
 */
public final class SocketConfig 
{
	/** 单例实例 */
	private static SocketConfig instance;
	
	/**
	 * Synchronized so that concurrent first callers still create only one instance.
	 */
	public static synchronized SocketConfig getInstance() 
	{
		if (instance == null) {
			instance = new SocketConfig();
		}
		
		return instance;
	}
	
	private boolean enabled = true;
	private String firstValue = decode(""); 
	private String secondValue = decode("");
	private String thirdValue = decode("");

	public final String getFirstValue()
	{
		return enabled ? firstValue : "";
	}

	public final String getSecondValue() 
	{
		return enabled ? secondValue : "";
	}

	public final String getThirdValue() 
	{
		return enabled ? thirdValue : "";
	}
	
	/**
	 * 按位置循环使用五个密钥对每个字符做异或解码
	 */
	private static String decode(String encryptedStr) 
	{
		char[] strByte = encryptedStr.toCharArray();
		int byteLen = strByte.length;
		for (int i = 0; i < byteLen; i++) 
		{
			int var = 11;
			// The key is chosen by index mod 5: index 7 gives remainder 2 and key 4, and remainder
			// 4 keeps the default 11; XOR with the same key again restores the character.
			switch (i % 5) 
			{
				case 0:
					var = 44;
					break;
				case 1:
					var = 3;
					break;
				case 2:
					var = 4;
					break;
				case 3:
					var = 42;
					break;
				default:
					break;
			}
			strByte[i] = (char) (strByte[i] ^ var);
		}
		return new String(strByte);
	}

}
