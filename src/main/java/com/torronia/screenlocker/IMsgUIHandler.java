package com.torronia.screenlocker;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.service.notification.StatusBarNotification;

/**
 * Callback that the lock-screen UI registers with IMsgDispatcher; the notification side calls it
 * for every posted or removed notification and when the listener service goes away.
 */
public interface IMsgUIHandler extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IMsgUIHandler {
        private static final String DESCRIPTOR = "com.torronia.screenlocker.IMsgUIHandler";

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registering the descriptor lets asInterface in the same process return this object
            // instead of a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IMsgUIHandler interface,
         * generating a proxy if needed.
         */
        public static IMsgUIHandler asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IMsgUIHandler))) {
                return ((IMsgUIHandler) iin);
            }
            return new IMsgUIHandler.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_postNotification: {
                    data.enforceInterface(DESCRIPTOR);
                    String pkg_ = data.readString();
                    int id_ = data.readInt();
                    String tag_ = data.readString();
                    // A leading 0 marks a null notification, 1 a parcelled one.
                    Notification notification_ = (0 != data.readInt())
                            ? Notification.CREATOR.createFromParcel(data) : null;
                    this.postNotification(pkg_, id_, tag_, notification_);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelNotification: {
                    data.enforceInterface(DESCRIPTOR);
                    String pkg_ = data.readString();
                    int id_ = data.readInt();
                    String tag_ = data.readString();
                    this.cancelNotification(pkg_, id_, tag_);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onStateChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    int state_ = data.readInt();
                    this.onStateChanged(state_);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onNotificationPosted: {
                    data.enforceInterface(DESCRIPTOR);
                    StatusBarNotification sbn_ = (0 != data.readInt())
                            ? StatusBarNotification.CREATOR.createFromParcel(data) : null;
                    this.onNotificationPosted(sbn_);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onNotificationRemoved: {
                    data.enforceInterface(DESCRIPTOR);
                    StatusBarNotification sbn_ = (0 != data.readInt())
                            ? StatusBarNotification.CREATOR.createFromParcel(data) : null;
                    this.onNotificationRemoved(sbn_);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onServiceConnected: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onServiceConnected();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onServiceDisconnected: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onServiceDisconnected();
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMsgUIHandler {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void postNotification(String pkg, int id, String tag, Notification notification) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    _data.writeInt(id);
                    _data.writeString(tag);
                    if (notification != null) {
                        _data.writeInt(1);
                        notification.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_postNotification, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelNotification(String pkg, int id, String tag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    _data.writeInt(id);
                    _data.writeString(tag);
                    mRemote.transact(TRANSACTION_cancelNotification, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onStateChanged(int state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    mRemote.transact(TRANSACTION_onStateChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onNotificationPosted(StatusBarNotification sbn) throws RemoteException {
                transactNotification(TRANSACTION_onNotificationPosted, sbn);
            }

            @Override
            public void onNotificationRemoved(StatusBarNotification sbn) throws RemoteException {
                transactNotification(TRANSACTION_onNotificationRemoved, sbn);
            }

            /**
             * Sends one notification under the given code, written as in postNotification.
             */
            private void transactNotification(int code, StatusBarNotification sbn) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (sbn != null) {
                        _data.writeInt(1);
                        sbn.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(code, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onServiceConnected() throws RemoteException {
                transactEmpty(TRANSACTION_onServiceConnected);
            }

            @Override
            public void onServiceDisconnected() throws RemoteException {
                transactEmpty(TRANSACTION_onServiceDisconnected);
            }

            private void transactEmpty(int code) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(code, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * The transaction codes have to match on both sides of the call.
         */
        static final int TRANSACTION_postNotification = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_cancelNotification = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onStateChanged = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onNotificationPosted = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onNotificationRemoved = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_onServiceConnected = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_onServiceDisconnected = (IBinder.FIRST_CALL_TRANSACTION + 6);
    }

    public void postNotification(String pkg, int id, String tag, Notification notification) throws RemoteException;

    public void cancelNotification(String pkg, int id, String tag) throws RemoteException;

    public void onStateChanged(int state) throws RemoteException;

    public void onNotificationPosted(StatusBarNotification sbn) throws RemoteException;

    public void onNotificationRemoved(StatusBarNotification sbn) throws RemoteException;

    public void onServiceConnected() throws RemoteException;

    public void onServiceDisconnected() throws RemoteException;
}
