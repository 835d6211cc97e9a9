package com.allezo.component_mqtt;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback that hands a received MQTT message (topic, then payload) to the calling
 * process; the layout matches OnSendListener.
 */
public interface OnReceiveListener extends IInterface {


    public abstract class OnReceiveListenerStub extends Binder implements OnReceiveListener {
        private static final String DESCRIPTOR = "com.allezo.component_mqtt.OnReceiveListener";
        static final int TRANSACTION_onReceive = 1;

        public OnReceiveListenerStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static OnReceiveListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && (iInterface instanceof OnReceiveListener)) {
                return (OnReceiveListener) iInterface;
            }
            return new OnReceiveListenerProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onReceive:
                    data.enforceInterface(DESCRIPTOR);
                    onReceive(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;

            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class OnReceiveListenerProxy implements OnReceiveListener {
            private IBinder remote;

            OnReceiveListenerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onReceive(String topic, String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(topic);
                    data.writeString(message);
                    remote.transact(TRANSACTION_onReceive, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void onReceive(String topic, String message) throws RemoteException;
}
