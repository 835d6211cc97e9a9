/*
 * Binder IPC contract for reporting the outcome of a send as a success flag plus a text. The stub
 * receives incoming transactions, checks the interface token, decodes the flag and the text, and
 * calls onSendResult on the implementation. asInterface hands back the local object when it lives
 * in the same process. Otherwise it wraps the binder in a proxy that writes the same two fields in
 * the same order and blocks until the other side replies.
 */
package com.allezo.component_mqtt;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OnSendListener extends IInterface {


    public abstract class OnSendListenerStub extends Binder implements OnSendListener {
        private static final String DESCRIPTOR = "com.allezo.component_mqtt.OnSendListener";
        /**
         * The proxy sends this code and onTransact dispatches it to onSendResult, so both sides
         * must keep the same value.
         */
        static final int TRANSACTION_onReceive = 1;

        public OnSendListenerStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static OnSendListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && (iInterface instanceof OnSendListener)) {
                return (OnSendListener) iInterface;
            }
            return new OnSendListenerProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the standard interface query with the descriptor so a caller can confirm
                // which interface the binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onReceive:
                    data.enforceInterface(DESCRIPTOR);
                    // Fields are read in the order the proxy wrote them: the int first, then the
                    // string. Any nonzero int means success, e.g. 1 becomes true and 0 becomes
                    // false.
                    onSendResult(0 != data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;

            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class OnSendListenerProxy implements OnSendListener {
            private IBinder remote;

            OnSendListenerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onSendResult(boolean success, String info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(success ? 1 : 0);
                    data.writeString(info);
                    // Flags 0 makes this a blocking two-way call; readException rethrows an
                    // exception that the remote side wrote into the reply.
                    remote.transact(TRANSACTION_onReceive, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool in finally, so a failed transact does not
                    // leak them.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void onSendResult(boolean success, String info) throws RemoteException;
}
