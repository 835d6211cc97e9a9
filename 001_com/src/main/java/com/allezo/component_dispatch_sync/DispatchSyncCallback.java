package com.allezo.component_dispatch_sync;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback through which the LAN sync service (or the local fallback) delivers clock,
 * frame and preload messages; the Stub receives them from the service.
 */
public interface DispatchSyncCallback extends IInterface {

    public abstract class CallbackStub extends Binder implements DispatchSyncCallback {
        private static final String DESCRIPTOR = "com.allezo.component_dispatch_sync.DispatchSyncCallback";
        static final int TRANSACTION_onTimeSync = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getGroupId = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onDispatch = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onRemoteRenderingStart = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onRemotePreload = IBinder.FIRST_CALL_TRANSACTION + 4;

        public CallbackStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Fields are read in the order the service writes them: ip, uuid, group id, then the
         * message's own values.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onTimeSync:
                    data.enforceInterface(DESCRIPTOR);
                    onTimeSync(data.readString(), data.readString(), data.readLong(), data.readLong());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getGroupId:
                    data.enforceInterface(DESCRIPTOR);
                    long groupId = getGroupId();
                    reply.writeNoException();
                    reply.writeLong(groupId);
                    return true;
                case TRANSACTION_onDispatch:
                    data.enforceInterface(DESCRIPTOR);
                    onDispatch(data.readString(), data.readString(), data.readLong(), data.readInt(),
                            data.readInt(), data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onRemoteRenderingStart:
                    data.enforceInterface(DESCRIPTOR);
                    onRemoteRenderingStart(data.readString(), data.readString(), data.readLong(),
                            data.readInt(), data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onRemotePreload:
                    data.enforceInterface(DESCRIPTOR);
                    onRemotePreload(data.readString(), data.readString(), data.readLong(),
                            data.readString(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }

    void onTimeSync(String localIp, String homeUuid, long groupId, long timeMills) throws RemoteException;

    long getGroupId() throws RemoteException;

    void onDispatch(String localIp, String homeUuid, long groupId, int screenIdIndex,
                    int componentIndex, int slotIndex, int position, int offset) throws RemoteException;

    void onRemoteRenderingStart(String localIp, String homeUuid, long groupId, int screenIdIndex,
                                int componentIndex, int slotIndex, int position) throws RemoteException;

    void onRemotePreload(String localIp, String homeUuid, long groupId, String url,
                         int width, int height) throws RemoteException;
}
