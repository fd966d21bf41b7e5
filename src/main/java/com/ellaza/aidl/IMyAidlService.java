/*
 * Written as the aidl tool writes it, from IMyAidlService.aidl:
 * interface IMyAidlService {
 *     void registerClient(String clientIds, AIDLCallback callback);
 *     void unRegisterClient(String clientIds, AIDLCallback callback);
 *     void sendCommandToAll(String commandData);
 *     void sendCommandToApp(String receiveId, String commandData);
 *     void sendCommandToAndBackApp(String receiveId, String sendId, String commandData);
 * }
 */
package com.ellaza.aidl;

/**
 * Defines the client-facing Binder service with five void calls and marshals them. Clients turn
 * the service IBinder into this type with asInterface and call through Proxy, which writes the
 * descriptor token and arguments into a Parcel in declaration order and calls transact.
 * Stub.onTransact reads them back in that order and calls the service implementation.
 * registerClient and unRegisterClient carry an AIDLCallback as a binder, so the service receives a
 * callback proxy that reaches back into the client process. Every call blocks until the service
 * returns and rethrows any exception it recorded.
 */
public interface IMyAidlService extends android.os.IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements com.ellaza.aidl.IMyAidlService {
		/**
		 * Must equal the token the client side writes; on a mismatch enforceInterface fails every
		 * call.
		 */
		private static final java.lang.String DESCRIPTOR = "com.ellaza.aidl.IMyAidlService";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.ellaza.aidl.IMyAidlService interface,
		 * generating a proxy if needed.
		 */
		public static com.ellaza.aidl.IMyAidlService asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// Non-null only for a Stub living in this process, which is then returned as is,
			// without a Proxy.
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof com.ellaza.aidl.IMyAidlService))) {
				return ((com.ellaza.aidl.IMyAidlService) iin);
			}
			return new com.ellaza.aidl.IMyAidlService.Stub.Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_registerClient: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				com.ellaza.aidl.AIDLCallback _arg1;
				// readStrongBinder yields the client's callback binder; a null binder becomes a
				// null callback because asInterface returns null for it.
				_arg1 = com.ellaza.aidl.AIDLCallback.Stub.asInterface(data.readStrongBinder());
				this.registerClient(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_unRegisterClient: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				com.ellaza.aidl.AIDLCallback _arg1;
				// A remote callback is wrapped in a fresh Proxy on each transaction, so this
				// object is not the one registerClient received; matching registrations must
				// compare asBinder() results, not the wrappers.
				_arg1 = com.ellaza.aidl.AIDLCallback.Stub.asInterface(data.readStrongBinder());
				this.unRegisterClient(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_sendCommandToAll: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				this.sendCommandToAll(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_sendCommandToApp: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				java.lang.String _arg1;
				_arg1 = data.readString();
				this.sendCommandToApp(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			// All three arguments are strings read by position, so reading them in another order
			// than the proxy writes them would swap receiveId, sendId and commandData with no
			// error.
			case TRANSACTION_sendCommandToAndBackApp: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				java.lang.String _arg1;
				_arg1 = data.readString();
				java.lang.String _arg2;
				_arg2 = data.readString();
				this.sendCommandToAndBackApp(_arg0, _arg1, _arg2);
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Proxy holds only the remote binder; every method obtains fresh parcels and recycles them
		 * before returning.
		 */
		private static class Proxy implements com.ellaza.aidl.IMyAidlService {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void registerClient(java.lang.String clientIds, com.ellaza.aidl.AIDLCallback callback)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(clientIds);
					// A null callback is sent as a null binder instead of failing here.
					_data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
					// Blocks until the service has run registerClient, since flags 0 mean a
					// synchronous call.
					mRemote.transact(Stub.TRANSACTION_registerClient, _data, _reply, 0);
					// Rethrows in the caller any exception the service recorded in the reply.
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void unRegisterClient(java.lang.String clientIds, com.ellaza.aidl.AIDLCallback callback)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(clientIds);
					_data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_unRegisterClient, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void sendCommandToAll(java.lang.String commandData) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(commandData);
					mRemote.transact(Stub.TRANSACTION_sendCommandToAll, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void sendCommandToApp(java.lang.String receiveId, java.lang.String commandData)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(receiveId);
					_data.writeString(commandData);
					mRemote.transact(Stub.TRANSACTION_sendCommandToApp, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void sendCommandToAndBackApp(java.lang.String receiveId, java.lang.String sendId,
					java.lang.String commandData) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(receiveId);
					_data.writeString(sendId);
					_data.writeString(commandData);
					mRemote.transact(Stub.TRANSACTION_sendCommandToAndBackApp, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * Codes follow declaration order from FIRST_CALL_TRANSACTION; inserting a method shifts
		 * every later code, so client and service must come from the same definition.
		 */
		static final int TRANSACTION_registerClient = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_unRegisterClient = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_sendCommandToAll = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_sendCommandToApp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_sendCommandToAndBackApp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
	}

	public void registerClient(java.lang.String clientIds, com.ellaza.aidl.AIDLCallback callback)
			throws android.os.RemoteException;

	public void unRegisterClient(java.lang.String clientIds, com.ellaza.aidl.AIDLCallback callback)
			throws android.os.RemoteException;

	public void sendCommandToAll(java.lang.String commandData) throws android.os.RemoteException;

	public void sendCommandToApp(java.lang.String receiveId, java.lang.String commandData)
			throws android.os.RemoteException;

	public void sendCommandToAndBackApp(java.lang.String receiveId, java.lang.String sendId,
			java.lang.String commandData) throws android.os.RemoteException;
}
