package com.torronia.screenlocker;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.service.notification.StatusBarNotification;

/**
 * Served by the notification side (NotificationProxy) to the lock-screen UI: the UI registers its
 * IMsgUIHandler here, reads the active notifications and asks for notifications to be cancelled.
 */
public interface IMsgDispatcher extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IMsgDispatcher {
        private static final String DESCRIPTOR = "com.torronia.screenlocker.IMsgDispatcher";

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registering the descriptor lets asInterface in the same process return this object
            // instead of a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IMsgDispatcher interface,
         * generating a proxy if needed.
         */
        public static IMsgDispatcher asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IMsgDispatcher))) {
                return ((IMsgDispatcher) iin);
            }
            return new IMsgDispatcher.Stub.Proxy(obj);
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
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    IMsgUIHandler callback_ = IMsgUIHandler.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(callback_);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelAll: {
                    data.enforceInterface(DESCRIPTOR);
                    this.cancelAll();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getActiveNotifications: {
                    data.enforceInterface(DESCRIPTOR);
                    StatusBarNotification[] _result = this.getActiveNotifications();
                    reply.writeNoException();
                    reply.writeTypedArray(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getRecentNotifications: {
                    data.enforceInterface(DESCRIPTOR);
                    StatusBarNotification[] _result = this.getRecentNotifications();
                    reply.writeNoException();
                    reply.writeTypedArray(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_isListening: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isListening();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_isConnected: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isConnected();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_cancelPackageNotifications: {
                    data.enforceInterface(DESCRIPTOR);
                    String key_ = data.readString();
                    this.cancelPackageNotifications(key_);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelNotificationByTag: {
                    data.enforceInterface(DESCRIPTOR);
                    String pkg_ = data.readString();
                    String tag_ = data.readString();
                    this.cancelNotificationByTag(pkg_, tag_);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelNotificationById: {
                    data.enforceInterface(DESCRIPTOR);
                    String pkg_ = data.readString();
                    String tag_ = data.readString();
                    int id_ = data.readInt();
                    this.cancelNotificationById(pkg_, tag_, id_);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMsgDispatcher {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void registerCallback(IMsgUIHandler callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(((callback != null) ? (callback.asBinder()) : (null)));
                    mRemote.transact(TRANSACTION_registerCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelAll() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_cancelAll, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public StatusBarNotification[] getActiveNotifications() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                StatusBarNotification[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getActiveNotifications, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArray(StatusBarNotification.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public StatusBarNotification[] getRecentNotifications() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                StatusBarNotification[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getRecentNotifications, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArray(StatusBarNotification.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isListening() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isListening, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isConnected() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isConnected, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void cancelPackageNotifications(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    mRemote.transact(TRANSACTION_cancelPackageNotifications, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelNotificationByTag(String pkg, String tag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    _data.writeString(tag);
                    mRemote.transact(TRANSACTION_cancelNotificationByTag, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelNotificationById(String pkg, String tag, int id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    _data.writeString(tag);
                    _data.writeInt(id);
                    mRemote.transact(TRANSACTION_cancelNotificationById, _data, _reply, 0);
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
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_cancelAll = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getActiveNotifications = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getRecentNotifications = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_isListening = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_isConnected = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_cancelPackageNotifications = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_cancelNotificationByTag = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_cancelNotificationById = (IBinder.FIRST_CALL_TRANSACTION + 8);
    }

    /**
     * Only the last registered callback gets the notification events.
     */
    public void registerCallback(IMsgUIHandler callback) throws RemoteException;

    public void cancelAll() throws RemoteException;

    public StatusBarNotification[] getActiveNotifications() throws RemoteException;

    public StatusBarNotification[] getRecentNotifications() throws RemoteException;

    public boolean isListening() throws RemoteException;

    public boolean isConnected() throws RemoteException;

    public void cancelPackageNotifications(String key) throws RemoteException;

    public void cancelNotificationByTag(String pkg, String tag) throws RemoteException;

    public void cancelNotificationById(String pkg, String tag, int id) throws RemoteException;
}
