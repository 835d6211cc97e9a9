/*
 * Binder IPC contract that carries the result of a subscribe request as a boolean and a message.
 * It has the same shape as the send listener. The stub's onTransact checks the descriptor token,
 * reads an int flag and a string, and calls onSubscribeResult. The proxy used across processes
 * marshals the arguments in that order and waits for the reply. asInterface avoids marshalling
 * when the binder belongs to the caller's own process.
 */
package com.allezo.component_mqtt;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OnSubscribeListener extends IInterface {


    public abstract class OnSubscribeListenerStub extends Binder implements OnSubscribeListener {
        private static final String DESCRIPTOR = "com.allezo.component_mqtt.OnSubscribeListener";
        /**
         * Code shared by the proxy's transact call and the stub's switch; changing it on one side
         * only breaks delivery.
         */
        static final int TRANSACTION_onReceive = 1;

        public OnSubscribeListenerStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static OnSubscribeListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && (iInterface instanceof OnSubscribeListener)) {
                return (OnSubscribeListener) iInterface;
            }
            return new OnSubscribeListenerProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Replies to the framework's descriptor query without calling the implementation.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onReceive:
                    data.enforceInterface(DESCRIPTOR);
                    // enforceInterface rejects a parcel whose token is for another interface. The
                    // flag is decoded as true for any nonzero int, matching the proxy's 1/0
                    // encoding.
                    onSubscribeResult(0 != data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;

            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class OnSubscribeListenerProxy implements OnSubscribeListener {
            private IBinder remote;

            OnSubscribeListenerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onSubscribeResult(boolean success, String info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(success ? 1 : 0);
                    data.writeString(info);
                    // A synchronous call: the caller's thread waits until the remote
                    // onSubscribeResult returns or throws.
                    remote.transact(TRANSACTION_onReceive, data, reply, 0);
                    reply.readException();
                } finally {
                    // Recycled in finally so the pooled parcels are released even when the remote
                    // call throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void onSubscribeResult(boolean success, String info) throws RemoteException;
}
