// Stand-in for the translation engine's IEarBinderCallback (vendor SDK, not served): a Binder interface with the methods the app uses.
package com.coloros.translate.engine;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IEarBinderCallback extends IInterface {
    void callback() throws RemoteException;

    abstract class Stub extends Binder implements IEarBinderCallback {
        private static final String DESCRIPTOR = "com.coloros.translate.engine.IEarBinderCallback";
        static final int TRANSACTION_callback = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IEarBinderCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IEarBinderCallback) {
                return (IEarBinderCallback) local;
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
                case TRANSACTION_callback: {
                    data.enforceInterface(DESCRIPTOR);
                    callback();
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements IEarBinderCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void callback() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_callback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
