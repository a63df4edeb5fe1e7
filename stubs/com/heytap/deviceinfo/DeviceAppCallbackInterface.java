// Stand-in for the device-card SDK's DeviceAppCallbackInterface (vendor SDK, not served): the app callback the device-card service calls, one call(code, bundle) method over a Binder.
package com.heytap.deviceinfo;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Carries call(code, bundle) across a Binder: the proxy writes the interface token, the code, then
 * 1 and the bundle or just 0, and the stub's onTransact reads the same layout and replies with the
 * exception status, then 1 and the result bundle or just 0.
 */
public interface DeviceAppCallbackInterface extends IInterface {
    Bundle call(int code, Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements DeviceAppCallbackInterface {
        private static final String DESCRIPTOR = "com.heytap.deviceinfo.DeviceAppCallbackInterface";
        static final int TRANSACTION_call = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static DeviceAppCallbackInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof DeviceAppCallbackInterface) {
                return (DeviceAppCallbackInterface) local;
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
            if (code == TRANSACTION_call) {
                data.enforceInterface(DESCRIPTOR);
                int callCode = data.readInt();
                Bundle in = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                Bundle out = call(callCode, in);
                reply.writeNoException();
                if (out != null) {
                    reply.writeInt(1);
                    out.writeToParcel(reply, 0);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements DeviceAppCallbackInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public Bundle call(int code, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(code);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_call, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
