// Stand-in for the diagnosis engine's IDetectCallback (vendor SDK, not served): a Binder interface with the methods the app uses.
package com.oplus.postmanservice.diagnosisengine;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDetectCallback extends IInterface {
    void sendDeviceInfo(String info) throws RemoteException;

    void sendResult(String diagnosisId, String resultJson) throws RemoteException;

    void sendRepairResult(String diagnosisId, String resultJson) throws RemoteException;

    abstract class Stub extends Binder implements IDetectCallback {
        private static final String DESCRIPTOR = "com.oplus.postmanservice.diagnosisengine.IDetectCallback";
        static final int TRANSACTION_sendDeviceInfo = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_sendResult = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_sendRepairResult = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDetectCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IDetectCallback) {
                return (IDetectCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_sendDeviceInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    sendDeviceInfo(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendResult: {
                    data.enforceInterface(DESCRIPTOR);
                    sendResult(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendRepairResult: {
                    data.enforceInterface(DESCRIPTOR);
                    sendRepairResult(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements IDetectCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void sendDeviceInfo(String info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(info);
                    remote.transact(TRANSACTION_sendDeviceInfo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendResult(String diagnosisId, String resultJson) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(diagnosisId);
                    data.writeString(resultJson);
                    remote.transact(TRANSACTION_sendResult, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendRepairResult(String diagnosisId, String resultJson) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(diagnosisId);
                    data.writeString(resultJson);
                    remote.transact(TRANSACTION_sendRepairResult, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
