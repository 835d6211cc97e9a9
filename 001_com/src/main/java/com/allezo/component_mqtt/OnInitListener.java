package com.allezo.component_mqtt;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback that reports the outcome of an MQTT init (connect) to the calling process; the
 * layout matches OnSendListener.
 */
public interface OnInitListener extends IInterface {


    public abstract class OnInitListenerStub extends Binder implements OnInitListener {
        private static final String DESCRIPTOR = "com.allezo.component_mqtt.OnInitListener";
        static final int TRANSACTION_onError = 1;
        static final int TRANSACTION_onInitDone = 2;

        public OnInitListenerStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static OnInitListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && (iInterface instanceof OnInitListener)) {
                return (OnInitListener) iInterface;
            }
            return new OnInitListenerProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    onError(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onInitDone:
                    data.enforceInterface(DESCRIPTOR);
                    onInitDone();
                    reply.writeNoException();
                    return true;

            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class OnInitListenerProxy implements OnInitListener {
            private IBinder remote;

            OnInitListenerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onError(int code, String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(code);
                    data.writeString(msg);
                    remote.transact(TRANSACTION_onError, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onInitDone() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_onInitDone, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void onError(int code, String msg) throws RemoteException;

    void onInitDone() throws RemoteException;
}
