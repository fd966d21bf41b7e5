package com.tencent.qplayauto.device;

/**
 * Stand-in for the QQ Music head-unit SDK's description of the car device, sent back to the
 * phone app when it asks for it.
 */
public class QPlayAutoDeviceInfos {
	public String AppVer;
	public String Brand;
	public String Models;
	public String OS;
	public String OSVer;
	public String Ver;
	public int Network;
	public int LRCBufSize;
	public int PCMBufSize;
	public int PICBufSize;
}
