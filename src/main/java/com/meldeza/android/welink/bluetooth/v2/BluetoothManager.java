/*
 * Connects to one Bluetooth audio device by address and reports progress as integer codes through
 * the listener's onStateBTChanged. connect picks one of two paths: the scan path registers the
 * broadcast receiver, switches the adapter on if needed and bonds the device, while the check path
 * only inspects the A2DP and headset profile states. Once the device is bonded, A2DP and headset
 * proxies are requested, and serviceListener either reports the devices already connected or
 * reflectively asks the proxy to connect. The static device field, deviceAddress and the
 * bondPending and disconnectNotified flags carry state between the receiver, connectToAddress and
 * serviceListener.
 */
package com.meldeza.android.welink.bluetooth.v2;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BluetoothManager {
	private WLBluetoothMuListener listener;
	private BluetoothAdapter adapter;
	private String deviceAddress;
	/**
	 * Static, so it is shared by every instance; the receiver sets it only while null, while
	 * connectToAddress and serviceListener overwrite it.
	 */
	public static BluetoothDevice device = null;
	private BluetoothHeadset headset = null;
	private BluetoothA2dp a2dp = null;
	private Context context;
	/**
	 * True only after connectToAddress started a bond, so BOND_NONE reports code 1 only when that
	 * bond ended unbonded.
	 */
	private boolean bondPending = false;
	/**
	 * Keeps code 1 from being reported more than once per scan; startBluetoothScan resets it.
	 */
	private boolean disconnectNotified = false;
	private String brand = "android";
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the first intent carrying EXTRA_DEVICE fills this, so later bond-state checks
			// read that device rather than the current intent's device.
			if (device == null)
				device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				return;
			}
			if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
				switch (device.getBondState()) {
				case BluetoothDevice.BOND_NONE:
					if (bondPending && !disconnectNotified) {
						listener.onStateBTChanged(1);
						disconnectNotified = true;
					}
					break;
				// Bonding finished, so both proxies are requested here and serviceListener carries
				// on with the connection.
				case BluetoothDevice.BOND_BONDED:
					adapter.getProfileProxy(context, serviceListener,
							BluetoothProfile.A2DP);
					adapter.getProfileProxy(context, serviceListener,
							BluetoothProfile.HEADSET);
					break;
				case BluetoothDevice.BOND_BONDING:
					break;
				}
				return;
			}

			if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
				return;
			}
			if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
				return;
			}
			if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
				BluetoothDevice aclDevice = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// deviceAddress is upper-cased, hence the case-insensitive match; links dropped by
				// other devices are ignored.
				if (aclDevice != null && aclDevice.getAddress().equalsIgnoreCase(deviceAddress)) {
					listener.onStateBTChanged(0);
				}
				return;
			}
			if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
				// A missing extra reads as 0; cases 0 and 2 match
				// BluetoothAdapter.STATE_DISCONNECTED and STATE_CONNECTED.
				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, 0);
				switch(state){
				case 0: 
					if(!disconnectNotified){
						listener.onStateBTChanged(1);
						disconnectNotified = true;
					}
					break;
				case 2:
					listener.onStateBTChanged(2);
					break;
				default:	
					break;
				}
				return;
			}
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				int i = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
				switch (i) {
				case BluetoothAdapter.STATE_OFF:
					listener.onStateBTChanged(0);
					break;
				case BluetoothAdapter.STATE_TURNING_ON:
					break;
				case BluetoothAdapter.STATE_ON:
					// Reached after startBluetoothScan called adapter.enable(), so the connection
					// resumes once the adapter is on.
					connectToAddress(deviceAddress);
					break;
				default:
					break;
				}
				return;
			}
		}
	};

	private String connectedAddress = "";

	public BluetoothManager(Context context, WLBluetoothMuListener l) {
		this.context = context;
		listener = l;
	}

	private void registerReceiver(Context context) {
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);

		context.registerReceiver(receiver, filter);
	}

	/**
	 * Does nothing if checkProfileConnections already finds a connected profile. An unbonded
	 * device gets createBond through reflection, and its proxies are requested later by the
	 * receiver on BOND_BONDED. A bonded device gets its proxies now, and BOND_BONDING does
	 * neither. Any exception, such as getRemoteDevice rejecting a malformed address, reports code
	 * 1.
	 */
	private void connectToAddress(String address) {
		if (checkProfileConnections()) {
			return;
		}
		try {
			device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(
					address);
			Boolean returnValue = false;
			if (device.getBondState() == BluetoothDevice.BOND_NONE) {
				java.lang.reflect.Method createBondMethod = BluetoothDevice.class
						.getMethod("createBond");
				createBondMethod.invoke(device);
				bondPending = true;
			} else if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
				bondPending = false;
				// adapter is non-null here because checkProfileConnections, called first, fills it
				// in.
				adapter.getProfileProxy(context, serviceListener,
						BluetoothProfile.A2DP);
				adapter.getProfileProxy(context, serviceListener,
						BluetoothProfile.HEADSET);
			}
		} catch (Exception e) {
			listener.onStateBTChanged(1);
			e.printStackTrace();
		}
	}

	/**
	 * With connected devices, reports 2 for each one whose address equals deviceAddress and 0 for
	 * each other one, so a proxy holding the target plus another device emits both codes. device
	 * is left at the last one listed. With none connected, it asks this profile to connect the
	 * current device.
	 */
	BluetoothProfile.ServiceListener serviceListener = new BluetoothProfile.ServiceListener() {
		public void onServiceConnected(int profile, BluetoothProfile proxy) {
			List<BluetoothDevice> mDevices = proxy.getConnectedDevices();
			if (mDevices.size() > 0) {
				if (mDevices != null && mDevices.size() > 0) {
					for (BluetoothDevice btDevice : mDevices) {
						device = BluetoothAdapter.getDefaultAdapter()
								.getRemoteDevice(btDevice.getAddress());
						
						connectedAddress = device.getAddress();
						if(deviceAddress.equals(connectedAddress) || deviceAddress == connectedAddress){
							listener.onStateBTChanged(2);
						}else{
							listener.onStateBTChanged(0);
						}
					}
					return;
				}
			} else {
				try {
					if (profile == BluetoothProfile.HEADSET) {
						headset = (BluetoothHeadset) proxy;
						int state = headset.getConnectionState(device);
						if (state != BluetoothProfile.STATE_CONNECTED) {
							java.lang.reflect.Method method = headset.getClass()
									.getMethod("connect", BluetoothDevice.class);
							method.invoke(headset, device);
						}
					} else if (profile == BluetoothProfile.A2DP) {
						a2dp = (BluetoothA2dp) proxy;
						int state = a2dp.getConnectionState(device);
						if (state != BluetoothProfile.STATE_CONNECTED) {
							java.lang.reflect.Method method = a2dp.getClass()
									.getMethod("connect", BluetoothDevice.class);
							method.invoke(a2dp, device);
						}
					}
					if (headset != null) {
					}
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		public void onServiceDisconnected(int profile) {
			if (profile == BluetoothProfile.HEADSET) {
				headset = null;
			}
		}
	};

	/**
	 * Code 0 picks the scan path when Brand equals "android" and the check path otherwise. Code 1
	 * always scans, code 2 always checks, and any other code does nothing. The address is
	 * upper-cased first because getRemoteDevice rejects lower-case hex digits.
	 */
	public void connect(String address, Context context, String Brand, int code) {
		this.context = context;
		deviceAddress = toUpperAscii(address);
		switch (code) {
		case 0:
			if (this.brand.equals(Brand)) {
				startBluetoothScan(address);
			} else {
				prepareConnection(address);
			}
			break;
		case 1:
			startBluetoothScan(address);
			break;
		case 2:
			prepareConnection(address);
			break;
		default:
			break;
		}
	}

	private void startBluetoothScan(String address) {
		// An empty address skips everything, including the reset of disconnectNotified.
		if (!TextUtils.isEmpty(address)) {
			registerReceiver(context);
			adapter = BluetoothAdapter.getDefaultAdapter();
			if (adapter != null) {
				adapter.startDiscovery();
				// A disabled adapter is only enabled here; connecting waits for the STATE_ON
				// broadcast handled by the receiver.
				if (!adapter.isEnabled()) {
					adapter.enable();
				} else {
					connectToAddress(deviceAddress);
				}
			}
			disconnectNotified = false;
		}
	}

	private void prepareConnection(String address) {
		deviceAddress = toUpperAscii(address);
		adapter = BluetoothAdapter.getDefaultAdapter();
		// When a profile is connected, checkProfileConnections has already reported 3 or 4.
		// Otherwise 0 is reported and the receiver is dropped; if it was never registered,
		// unregisterReceivers catches the failure.
		if (!checkProfileConnections()) {
			listener.onStateBTChanged(0);
			unregisterReceivers();
		}
	}

	private boolean checkProfileConnections() {
		if (adapter == null)
			adapter = BluetoothAdapter.getDefaultAdapter();
		boolean isConnected = false;
		int profile = -1;
		// Returns true if either profile is connected. When both are connected, 3 and then 4 are
		// reported.
		int a2dpState = adapter.getProfileConnectionState(BluetoothProfile.A2DP);
		int headsetState = adapter.getProfileConnectionState(BluetoothProfile.HEADSET);
		if (a2dpState == BluetoothProfile.STATE_CONNECTED) {
			profile = BluetoothProfile.A2DP;
			listener.onStateBTChanged(3);
			isConnected = true;
		}
		if (headsetState == BluetoothProfile.STATE_CONNECTED) {
			profile = BluetoothProfile.HEADSET;
			listener.onStateBTChanged(4);
			isConnected = true;
		}
		// the id of the last connected profile found above is used here
		if (profile != -1) {
			adapter.getProfileProxy(context, serviceListener, profile);
		}
		return isConnected;
	}

	public void unregisterReceivers() {
		try {
			if (receiver != null && context != null) {
				context.unregisterReceiver(receiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shifts only bytes in the range a to z down by 32, so "aa:1f" becomes "AA:1F" and other bytes
	 * pass unchanged; src must not be null.
	 */
	private static String toUpperAscii(String src) {
		byte[] bytes = src.getBytes();
		for(int i=0, len=bytes.length; i<len; i++) {
			if((bytes[i]-97)>=0 && (bytes[i]-122)<=0) {
				bytes[i] -= 32;
			}
		}
		return new String(bytes);
	}
  public static void writeTxtToFile(String txt){
          String filePath = Environment.getExternalStorageDirectory().toString()+"/Test/bluetooth.txt";
          // hh is a 12-hour clock with no AM/PM marker, so a morning and an evening time at the
          // same hour print identically.
          SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd    hh:mm:ss");
          Date curDate    =   new Date(System.currentTimeMillis());
          String  str     =   formatter.format(curDate);
          str +=txt+"\r\n";
          try {
              File file = new File(filePath);
              if(!file.exists()){
                  file.getParentFile().mkdirs();
                  file.createNewFile();
              }
              // Mode "rwd" writes content through synchronously, and seeking to the current length
              // makes each call append.
              RandomAccessFile raf = new RandomAccessFile(file, "rwd");        
              raf.seek(file.length());  
              raf.write(str.getBytes());                 
              raf.close(); 
          } catch (Exception e) {
              e.printStackTrace();
          }
      }
	
}
