/*
 * Binder interface through which the player reports stream progress back to the launcher, with one
 * code per event and no arguments or results. Stub is the receiving side: onTransact checks the
 * interface token, sends each of the three codes to its abstract method, and writes an empty
 * no-exception reply. Proxy is the calling side: each method sends only the token and its code,
 * then rethrows any exception the receiver wrote. The Proxy passes flags 0, so the player's call
 * blocks until the launcher's method returns.
 */
package com.qy.kktv;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The launcher's callback of the remote player (PlayerRemoteService), an AIDL interface: told when
 * a stream begins to open, plays, or fails.
 */
public interface PlayCallback extends IInterface {
    /**
     * Both sides write and check this token; enforceInterface on the receiving side rejects a
     * parcel that carries a different one.
     */
    String DESCRIPTOR = "com.qy.kktv.PlayCallback";
    /**
     * Both sides must agree on these numbers. Changing one makes the receiver treat the event as
     * unknown or as a different event.
     */
    int TRANSACTION_PLAY_BEGIN = IBinder.FIRST_CALL_TRANSACTION;
    int TRANSACTION_PLAY_SUCESS = IBinder.FIRST_CALL_TRANSACTION + 1;
    int TRANSACTION_PLAY_FAIL = IBinder.FIRST_CALL_TRANSACTION + 2;

    void playBegin() throws RemoteException;

    void playSucess() throws RemoteException;

    void playFail() throws RemoteException;

    /** The launcher's side: its callback as a binder. */
    abstract class Stub extends Binder implements PlayCallback {
        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface return it, so
            // callers in the same process skip parceling entirely.
            attachInterface(this, DESCRIPTOR);
        }

        /** The callback behind a binder: this process's own, or a proxy to the launcher's. */
        public static PlayCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Inside this process the lookup yields the Stub itself; for a binder from another
            // process it yields null, so a Proxy is built.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof PlayCallback ? (PlayCallback) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_PLAY_BEGIN:
                case TRANSACTION_PLAY_SUCESS:
                case TRANSACTION_PLAY_FAIL:
                    // All three codes share one path: the token check comes first, then the
                    // dispatch below.
                    data.enforceInterface(DESCRIPTOR);
                    if (code == TRANSACTION_PLAY_BEGIN) {
                        playBegin();
                    } else if (code == TRANSACTION_PLAY_SUCESS) {
                        playSucess();
                    } else {
                        playFail();
                    }
                    // The reply is null for one-way calls, so the no-exception header is written
                    // only when a caller waits for it.
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                default:
                    // Any other code goes to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements PlayCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void call(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make the call synchronous, so the player waits until the launcher's
                    // callback has run.
                    remote.transact(code, data, reply, 0);
                    // Rethrows here any exception the launcher's side wrote into the reply.
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool in the finally block, even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void playBegin() throws RemoteException {
                call(TRANSACTION_PLAY_BEGIN);
            }

            @Override
            public void playSucess() throws RemoteException {
                call(TRANSACTION_PLAY_SUCESS);
            }

            @Override
            public void playFail() throws RemoteException {
                call(TRANSACTION_PLAY_FAIL);
            }
        }
    }
}
