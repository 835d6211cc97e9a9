package com.allezo.component_mqtt;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The MQTT service as the client process sees it (AIDL-style). The Stub runs in the service and
 * receives calls; the Proxy sends them from the client. Listeners travel as binders.
 */
public interface Mqtt extends IInterface {


    public abstract class MqttStub extends Binder implements Mqtt {
        private static final String DESCRIPTOR = "com.allezo.component_mqtt.Mqtt";
        static final int TRANSACTION_connect = 1;
        static final int TRANSACTION_disconnect = 2;
        static final int TRANSACTION_isConnected = 3;
        static final int TRANSACTION_publish = 4;
        static final int TRANSACTION_publishWillReach = 5;
        static final int TRANSACTION_reconnect = 6;
        static final int TRANSACTION_setOnReceiveListener = 7;
        static final int TRANSACTION_subscribe = 8;

        public MqttStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder from this process is returned directly; a remote one is wrapped in a proxy. A
         * null binder yields null.
         */
        public static Mqtt asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && (iInterface instanceof Mqtt)) {
                return (Mqtt) iInterface;
            }
            return new MqttProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_connect:
                    data.enforceInterface(DESCRIPTOR);
                    connect(data.readString(),
                            OnInitListener.OnInitListenerStub.asInterface(data.readStrongBinder()),
                            OnConnectListener.OnConnectListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_disconnect:
                    data.enforceInterface(DESCRIPTOR);
                    disconnect();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_isConnected:
                    data.enforceInterface(DESCRIPTOR);
                    boolean connected = isConnected();
                    reply.writeNoException();
                    reply.writeInt(connected ? 1 : 0);
                    return true;
                case TRANSACTION_publish:
                    data.enforceInterface(DESCRIPTOR);
                    publish(data.readString(), data.readString(),
                            OnSendListener.OnSendListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_publishWillReach:
                    data.enforceInterface(DESCRIPTOR);
                    publishWillReach(data.readString(), data.readString(),
                            OnSendListener.OnSendListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_reconnect:
                    data.enforceInterface(DESCRIPTOR);
                    reconnect();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setOnReceiveListener:
                    data.enforceInterface(DESCRIPTOR);
                    setOnReceiveListener(OnReceiveListener.OnReceiveListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_subscribe:
                    data.enforceInterface(DESCRIPTOR);
                    subscribe(data.readString(),
                            OnSubscribeListener.OnSubscribeListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;

            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class MqttProxy implements Mqtt {
            private IBinder remote;

            MqttProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private static IBinder binderOf(IInterface listener) {
                return listener == null ? null : listener.asBinder();
            }

            /**
             * Sends one call; args writes the arguments after the interface token. Returns the
             * reply's int for calls that answer one.
             */
            private int call(int code, ParcelWriter args, boolean readResult) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (args != null) {
                        args.write(data);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return readResult ? reply.readInt() : 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private interface ParcelWriter {
                void write(Parcel data);
            }

            @Override
            public void connect(String paramsJson, OnInitListener onInitListener, OnConnectListener onConnectListener) throws RemoteException {
                call(TRANSACTION_connect, data -> {
                    data.writeString(paramsJson);
                    data.writeStrongBinder(binderOf(onInitListener));
                    data.writeStrongBinder(binderOf(onConnectListener));
                }, false);
            }

            @Override
            public void disconnect() throws RemoteException {
                call(TRANSACTION_disconnect, null, false);
            }

            @Override
            public boolean isConnected() throws RemoteException {
                return 0 != call(TRANSACTION_isConnected, null, true);
            }

            @Override
            public void publish(String topic, String message, OnSendListener onSendListener) throws RemoteException {
                call(TRANSACTION_publish, data -> {
                    data.writeString(topic);
                    data.writeString(message);
                    data.writeStrongBinder(binderOf(onSendListener));
                }, false);
            }

            @Override
            public void publishWillReach(String topic, String message, OnSendListener onSendListener) throws RemoteException {
                call(TRANSACTION_publishWillReach, data -> {
                    data.writeString(topic);
                    data.writeString(message);
                    data.writeStrongBinder(binderOf(onSendListener));
                }, false);
            }

            @Override
            public void reconnect() throws RemoteException {
                call(TRANSACTION_reconnect, null, false);
            }

            @Override
            public void setOnReceiveListener(OnReceiveListener onReceiveListener) throws RemoteException {
                call(TRANSACTION_setOnReceiveListener, data -> data.writeStrongBinder(binderOf(onReceiveListener)), false);
            }

            @Override
            public void subscribe(String topic, OnSubscribeListener onSubscribeListener) throws RemoteException {
                call(TRANSACTION_subscribe, data -> {
                    data.writeString(topic);
                    data.writeStrongBinder(binderOf(onSubscribeListener));
                }, false);
            }
        }
    }

    void connect(String paramsJson, OnInitListener onInitListener, OnConnectListener onConnectListener) throws RemoteException;

    void disconnect() throws RemoteException;

    boolean isConnected() throws RemoteException;

    void publish(String topic, String message, OnSendListener onSendListener) throws RemoteException;

    /**
     * Publishes with QoS 1 (at least once).
     */
    void publishWillReach(String topic, String message, OnSendListener onSendListener) throws RemoteException;

    void reconnect() throws RemoteException;

    void setOnReceiveListener(OnReceiveListener onReceiveListener) throws RemoteException;

    void subscribe(String topic, OnSubscribeListener onSubscribeListener) throws RemoteException;
}
