/*
 * Connects callers to GuardianService and hands out binders from it by interface name. Every
 * BinderClient goes through one process-wide ConnectionHolder, which binds GuardianService, wraps
 * the returned binder as a BinderObtainer, and calls each registered client's ConnectCallback once
 * connected. bindGuardianService blocks the calling thread on a CountDownLatch until
 * onServiceConnected counts it down, so it must be called off the main thread, where
 * ServiceConnection callbacks are delivered. getBinder returns null while disconnected or after a
 * RemoteException, and if the remote process dies the holder binds again by itself.
 */
package com.torronia.screenlocker.service.binder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.torronia.screenlocker.service.GuardianService;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public class BinderClient {
    private ConnectCallback callback = null;

    public BinderClient(ConnectCallback callback){
        this.callback = callback;
    }
    public void bind(Context context){
        // Passing this registers the client to be told about the connection through
        // notifyConnected.
        ConnectionHolder.getInstance().bindGuardianService(context,this);
    }

    private void notifyConnected(){
        callback.onConnected();
    }

    public IBinder getBinder(Class<?> cls){
        return ConnectionHolder.getInstance().getBinder(cls);
    }

    private static class ConnectionHolder{
        /**
         * Blocks the binding thread until the GuardianService is connected.
         */
        private CountDownLatch connectedLatch;
        private BinderObtainer binderService = null;
        private Context context;
        private ServiceConnection connection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The lock means a bind racing with the connection either sees binderService set
                // and is notified at once, or is already in the list and is notified here. Clients
                // are never removed from the list, so each later connection, such as one after a
                // rebind, calls them all again.
                synchronized (callbacks) {
                    binderService = BinderObtainer.BinderObtainerStub.asInterface(service);
                    try {
                        // Linking to death lets binderDied run if GuardianService's process dies.
                        binderService.asBinder().linkToDeath(deathRecipient, 0);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    // notify callbacks
                    notifyCallbacks();
                    // Counting down releases every thread waiting in bindGuardianService for this
                    // connection.
                    connectedLatch.countDown();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the reference is cleared here; binding again is handled by deathRecipient.
                binderService = null;
            }
        };
        private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
            @Override
            public void binderDied() {
                if (binderService == null) return;
                binderService.asBinder().unlinkToDeath(deathRecipient, 0);
                binderService = null;
                // Binding again with a null callback adds no client and reuses the last Context
                // given to bindGuardianService; existing clients are notified again once the new
                // connection arrives.
                bindGuardianService(context, null);
            }
        };

        private final ArrayList<BinderClient> callbacks = new ArrayList<>();

        private static ConnectionHolder instance = null;

        public static ConnectionHolder getInstance(){
            if(instance == null){
                synchronized (ConnectionHolder.class){
                    if(instance == null)
                        instance = new ConnectionHolder();
                }
            }
            return instance;
        }

        public void bindGuardianService(Context context, BinderClient callback){
            this.context = context;
            CountDownLatch latch;
            synchronized (callbacks) {
                // If already connected, the client is notified at once, with no bind and no wait.
                if (binderService != null && callback != null) {
                    callback.notifyConnected();
                    return;
                }

                if (callback != null) {
                    callbacks.add(callback);
                }

                // Binds made before the connection completes share one latch.
                if (connectedLatch == null || connectedLatch.getCount() == 0) {
                    connectedLatch = new CountDownLatch(1);
                }
                latch = connectedLatch;
            }
            Intent intent = new Intent();
            intent.setClass(context, GuardianService.class);
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            try {
                // The wait happens outside the lock so onServiceConnected can take the callbacks
                // lock and count the latch down.
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        private synchronized void notifyCallbacks() {
            synchronized (callbacks) {
                for (BinderClient callback : callbacks) {
                    callback.notifyConnected();
                }
            }
        }

        public IBinder getBinder(Class<?> cls){
            if(binderService != null){
                try {
                    // The fully qualified class name is the key that BinderProvider looks up on
                    // the service side.
                    return binderService.obtainBinder(cls.getName());
                } catch (RemoteException e) {

                }
            }
            return null;
        }
    }



    public static interface ConnectCallback{
        public void onConnected();
    }
}
