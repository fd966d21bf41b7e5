/*
 * Written as the aidl tool writes it, from AIDLCallback.aidl:
 * interface AIDLCallback {
 *     void callBackResult(String command);
 *     void callBackResultAndBack(String packageName, String commandData);
 * }
 */
package com.ellaza.aidl;

/**
 * Defines a two-method Binder callback and how calls to it cross processes. A caller holding a
 * remote IBinder gets a Proxy from asInterface, whose methods write the descriptor token and
 * string arguments into a Parcel and call transact. In the receiving process, Stub.onTransact
 * checks the token, reads the strings back in the same order and calls the subclass's
 * implementation. The two sides share only DESCRIPTOR and the transaction codes, so both must
 * agree on them.
 */
public interface AIDLCallback extends android.os.IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements com.ellaza.aidl.AIDLCallback {
		private static final java.lang.String DESCRIPTOR = "com.ellaza.aidl.AIDLCallback";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.ellaza.aidl.AIDLCallback interface,
		 * generating a proxy if needed.
		 */
		public static com.ellaza.aidl.AIDLCallback asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// Non-null only when obj is a Stub attached in this process, so local callers get the
			// object itself and skip Parcel marshalling.
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof com.ellaza.aidl.AIDLCallback))) {
				return ((com.ellaza.aidl.AIDLCallback) iin);
			}
			return new com.ellaza.aidl.AIDLCallback.Stub.Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			switch (code) {
			// Answers a descriptor query from the framework without running any method.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_callBackResult: {
				// Throws SecurityException when the token written by writeInterfaceToken names a
				// different interface.
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				this.callBackResult(_arg0);
				// Marks success so the caller's readException returns normally; an exception from
				// the implementation escapes before this line.
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_callBackResultAndBack: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				java.lang.String _arg1;
				_arg1 = data.readString();
				this.callBackResultAndBack(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			}
			// Unknown codes fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements com.ellaza.aidl.AIDLCallback {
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
			public void callBackResult(java.lang.String command) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(command);
					// Flags 0 make the call synchronous: the caller blocks until the remote
					// onTransact returns.
					mRemote.transact(Stub.TRANSACTION_callBackResult, _data, _reply, 0);
					_reply.readException();
				} finally {
					// Recycling in finally returns both parcels to the pool even when transact
					// throws.
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void callBackResultAndBack(java.lang.String packageName, java.lang.String commandData)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(packageName);
					_data.writeString(commandData);
					mRemote.transact(Stub.TRANSACTION_callBackResultAndBack, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * Codes are offsets from FIRST_CALL_TRANSACTION, so both processes must be built from the
		 * same definition.
		 */
		static final int TRANSACTION_callBackResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_callBackResultAndBack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
	}

	public void callBackResult(java.lang.String command) throws android.os.RemoteException;

	public void callBackResultAndBack(java.lang.String packageName, java.lang.String commandData)
			throws android.os.RemoteException;
}
