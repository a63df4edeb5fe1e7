// Stand-in for the diagnosis engine's IDetectInterface (vendor SDK, not served): a Binder interface with the methods the app uses.
package com.oplus.postmanservice.diagnosisengine;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IDetectInterface extends IInterface {
    void registerCallback(IDetectCallback callback) throws RemoteException;

    void unregisterCallback(IDetectCallback callback) throws RemoteException;

    void requestDeviceInfo() throws RemoteException;

    void run(List<String> diagnosisIds) throws RemoteException;

    void repair(List<String> parameters) throws RemoteException;

    void stopDetect() throws RemoteException;

    abstract class Stub extends Binder implements IDetectInterface {
        private static final String DESCRIPTOR = "com.oplus.postmanservice.diagnosisengine.IDetectInterface";
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_requestDeviceInfo = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_run = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_repair = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_stopDetect = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDetectInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IDetectInterface) {
                return (IDetectInterface) local;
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
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    registerCallback(IDetectCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    unregisterCallback(IDetectCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestDeviceInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    requestDeviceInfo();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_run: {
                    data.enforceInterface(DESCRIPTOR);
                    run(data.createStringArrayList());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_repair: {
                    data.enforceInterface(DESCRIPTOR);
                    repair(data.createStringArrayList());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopDetect: {
                    data.enforceInterface(DESCRIPTOR);
                    stopDetect();
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements IDetectInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void registerCallback(IDetectCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterCallback(IDetectCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_unregisterCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void requestDeviceInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_requestDeviceInfo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void run(List<String> diagnosisIds) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStringList(diagnosisIds);
                    remote.transact(TRANSACTION_run, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void repair(List<String> parameters) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStringList(parameters);
                    remote.transact(TRANSACTION_repair, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopDetect() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_stopDetect, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
