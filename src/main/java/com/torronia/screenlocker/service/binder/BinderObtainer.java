/*
 * Defines a one-method Binder IPC interface, obtainBinder, which takes a name string and returns
 * an IBinder. BinderObtainerStub is the service side: subclasses implement obtainBinder, and
 * onTransact unpacks each incoming call, runs it and writes the result back. asInterface gives a
 * caller the local object when the binder lives in the same process, or otherwise a Proxy that
 * packs each call into a Parcel and sends it with transact. The proxy writes the descriptor as an
 * interface token and the stub checks it, so both ends must use the same string.
 */
package com.torronia.screenlocker.service.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface BinderObtainer extends IInterface{
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class BinderObtainerStub extends Binder implements BinderObtainer {
        /**
         * The same descriptor is used by attachInterface, by queryLocalInterface and as the
         * interface token on every call.
         */
        private static final String DESCRIPTOR = "com.torronia.screenlocker.BinderObtainer";

        /**
         * Construct the stub at attach it to the interface.
         */
        public BinderObtainerStub() {
            // Attaching this object lets queryLocalInterface return it within the same process, so
            // asInterface skips the proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into a BinderObtainer interface,
         * generating a proxy if needed.
         */
        public static BinderObtainer asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A local match means calls go straight to the object, with no parcels.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof BinderObtainer))) {
                return ((BinderObtainer) iin);
            }
            return new BinderObtainer.BinderObtainerStub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is answered with the descriptor, which is how
                // Binder.getInterfaceDescriptor learns it for a remote binder.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_obtainBinder: {
                    // enforceInterface reads the token the proxy wrote and throws a
                    // SecurityException if it does not match the descriptor.
                    data.enforceInterface(DESCRIPTOR);
                    String name_ = data.readString();
                    IBinder _result;
                    _result = this.obtainBinder(name_);
                    // The no-exception marker comes before the binder because the proxy reads in
                    // that order: readException first, then readStrongBinder.
                    reply.writeNoException();
                    reply.writeStrongBinder(_result);
                    return true;
                }
            }
            // Any other code falls back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements BinderObtainer {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public IBinder obtainBinder(String interfaceName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IBinder _result;
                try {
                    // The token goes first and the name second, the same order the stub reads
                    // them.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(interfaceName);
                    // Flags 0 make the call synchronous, so transact waits for the reply parcel to
                    // be filled.
                    mRemote.transact(TRANSACTION_obtainBinder, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readStrongBinder();
                } finally{
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * Both the stub and the proxy use this first application transaction code for
         * obtainBinder.
         */
        static final int TRANSACTION_obtainBinder = (IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    public IBinder obtainBinder(String name) throws RemoteException;
}
