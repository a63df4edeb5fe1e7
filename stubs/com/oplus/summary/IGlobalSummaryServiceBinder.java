// Stand-in for the call summary service's IGlobalSummaryServiceBinder (vendor SDK, not served): a Binder interface with the methods the app uses.
package com.oplus.summary;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGlobalSummaryServiceBinder extends IInterface {
    Bundle getSummaryStatus() throws RemoteException;

    void registerGlobalSummaryListener(IGlobalSummaryListener listener) throws RemoteException;

    void unRegisterGlobalSummaryListener(IGlobalSummaryListener listener) throws RemoteException;

    void startGlobalSummary(Bundle extras) throws RemoteException;

    void stopGlobalSummary() throws RemoteException;

    abstract class Stub extends Binder implements IGlobalSummaryServiceBinder {
        private static final String DESCRIPTOR = "com.oplus.summary.IGlobalSummaryServiceBinder";
        static final int TRANSACTION_getSummaryStatus = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_registerGlobalSummaryListener = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_unRegisterGlobalSummaryListener = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_startGlobalSummary = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_stopGlobalSummary = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGlobalSummaryServiceBinder asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IGlobalSummaryServiceBinder) {
                return (IGlobalSummaryServiceBinder) local;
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
                case TRANSACTION_getSummaryStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle result = getSummaryStatus();
                    reply.writeNoException();
                    if (result != null) { reply.writeInt(1); result.writeToParcel(reply, 0); } else { reply.writeInt(0); }
                    return true;
                }
                case TRANSACTION_registerGlobalSummaryListener: {
                    data.enforceInterface(DESCRIPTOR);
                    registerGlobalSummaryListener(IGlobalSummaryListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unRegisterGlobalSummaryListener: {
                    data.enforceInterface(DESCRIPTOR);
                    unRegisterGlobalSummaryListener(IGlobalSummaryListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startGlobalSummary: {
                    data.enforceInterface(DESCRIPTOR);
                    startGlobalSummary(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopGlobalSummary: {
                    data.enforceInterface(DESCRIPTOR);
                    stopGlobalSummary();
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements IGlobalSummaryServiceBinder {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public Bundle getSummaryStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getSummaryStatus, data, reply, 0);
                    reply.readException();
                    return (reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerGlobalSummaryListener(IGlobalSummaryListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(TRANSACTION_registerGlobalSummaryListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unRegisterGlobalSummaryListener(IGlobalSummaryListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(TRANSACTION_unRegisterGlobalSummaryListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startGlobalSummary(Bundle extras) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (extras != null) {
                        data.writeInt(1);
                        extras.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_startGlobalSummary, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopGlobalSummary() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_stopGlobalSummary, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
