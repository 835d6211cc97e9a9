package com.allezo.component_dispatch_sync;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the LAN sync service: clock, frame and preload messages of one group of
 * synchronised screens. The Proxy sends the calls to a bound service.
 */
public interface DispatchSyncManager extends IInterface {

    public abstract class DispatchSyncManagerStub extends Binder implements DispatchSyncManager {
        private static final String DESCRIPTOR = "com.allezo.component_dispatch_sync.DispatchSyncManager";
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_syncClock = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_dispatchFrames = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_syncFrame = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_dispatchToComponent = IBinder.FIRST_CALL_TRANSACTION + 4;

        /**
         * Returns the local object when the binder lives in this process; otherwise wraps it in a
         * proxy. A null binder yields null.
         */
        public static DispatchSyncManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof DispatchSyncManager) {
                return (DispatchSyncManager) iInterface;
            }
            return new DispatchSyncManagerProxy(obj);
        }

        private static class DispatchSyncManagerProxy implements DispatchSyncManager {
            private final IBinder remote;

            DispatchSyncManagerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private Parcel obtain() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void registerCallback(DispatchSyncCallback callback) throws RemoteException {
                Parcel data = obtain();
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                call(TRANSACTION_registerCallback, data);
            }

            @Override
            public void syncClock(long groupId, long timeMills) throws RemoteException {
                Parcel data = obtain();
                data.writeLong(groupId);
                data.writeLong(timeMills);
                call(TRANSACTION_syncClock, data);
            }

            @Override
            public void dispatchFrames(long groupId, int screenIdIndex, int componentIndex,
                                       int slotIndex, int position, int offset) throws RemoteException {
                Parcel data = obtain();
                data.writeLong(groupId);
                data.writeInt(screenIdIndex);
                data.writeInt(componentIndex);
                data.writeInt(slotIndex);
                data.writeInt(position);
                data.writeInt(offset);
                call(TRANSACTION_dispatchFrames, data);
            }

            @Override
            public void syncFrame(long groupId, int screenIdIndex, int componentIndex,
                                  int slotIndex, int position) throws RemoteException {
                Parcel data = obtain();
                data.writeLong(groupId);
                data.writeInt(screenIdIndex);
                data.writeInt(componentIndex);
                data.writeInt(slotIndex);
                data.writeInt(position);
                call(TRANSACTION_syncFrame, data);
            }

            @Override
            public void dispatchToComponent(long groupId, String url, int width, int height) throws RemoteException {
                Parcel data = obtain();
                data.writeLong(groupId);
                data.writeString(url);
                data.writeInt(width);
                data.writeInt(height);
                call(TRANSACTION_dispatchToComponent, data);
            }
        }
    }

    void registerCallback(DispatchSyncCallback callback) throws RemoteException;

    void syncClock(long groupId, long timeMills) throws RemoteException;

    void dispatchFrames(long groupId, int screenIdIndex, int componentIndex,
                        int slotIndex, int position, int offset) throws RemoteException;

    void syncFrame(long groupId, int screenIdIndex, int componentIndex,
                   int slotIndex, int position) throws RemoteException;

    void dispatchToComponent(long groupId, String url, int width, int height) throws RemoteException;
}
