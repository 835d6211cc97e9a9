package com.allezo.component_mqtt;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback that reports MQTT connection changes to the calling process; the layout matches
 * OnSendListener.
 */
public interface OnConnectListener extends IInterface {


    public abstract class OnConnectListenerStub extends Binder implements OnConnectListener {
        private static final String DESCRIPTOR = "com.allezo.component_mqtt.OnConnectListener";
        static final int TRANSACTION_onConnectChanged = 1;

        public OnConnectListenerStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static OnConnectListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && (iInterface instanceof OnConnectListener)) {
                return (OnConnectListener) iInterface;
            }
            return new OnConnectListenerProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onConnectChanged:
                    data.enforceInterface(DESCRIPTOR);
                    onConnectChanged(0 != data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;

            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class OnConnectListenerProxy implements OnConnectListener {
            private IBinder remote;

            OnConnectListenerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onConnectChanged(boolean isConnected, String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(isConnected ? 1 : 0);
                    data.writeString(msg);
                    remote.transact(TRANSACTION_onConnectChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void onConnectChanged(boolean isConnected, String msg) throws RemoteException;
}
