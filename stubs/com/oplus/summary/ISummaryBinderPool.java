// Stand-in for the call summary service's ISummaryBinderPool (vendor SDK, not served): a Binder interface with the methods the app uses.
package com.oplus.summary;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISummaryBinderPool extends IInterface {
    IBinder queryBinder(String packageName, String name, Bundle extras) throws RemoteException;

    abstract class Stub extends Binder implements ISummaryBinderPool {
        private static final String DESCRIPTOR = "com.oplus.summary.ISummaryBinderPool";
        static final int TRANSACTION_queryBinder = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISummaryBinderPool asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISummaryBinderPool) {
                return (ISummaryBinderPool) local;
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
                case TRANSACTION_queryBinder: {
                    data.enforceInterface(DESCRIPTOR);
                    IBinder result = queryBinder(data.readString(), data.readString(), (data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null));
                    reply.writeNoException();
                    reply.writeStrongBinder(result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements ISummaryBinderPool {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public IBinder queryBinder(String packageName, String name, Bundle extras) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeString(name);
                    if (extras != null) { data.writeInt(1); extras.writeToParcel(data, 0); } else { data.writeInt(0); }
                    remote.transact(TRANSACTION_queryBinder, data, reply, 0);
                    reply.readException();
                    return reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
