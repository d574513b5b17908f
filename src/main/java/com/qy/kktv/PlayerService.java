/*
 * Binder interface a launcher uses to drive the player service. Its nine codes are numbered
 * consecutively from FIRST_CALL_TRANSACTION. PlayerStub range-checks the code, verifies the token
 * and dispatches it; every reply carries only the no-exception header, except getState, which
 * appends an int. Proxy writes the token and an optional argument, makes a synchronous transact,
 * and rethrows any remote exception before reading the reply. A callback passed to doRegCall
 * travels as a binder and is rebuilt as a PlayCallback on the service side, which gives the player
 * a channel back to the launcher. A surface travels as a presence flag followed by the parcelled
 * Surface.
 */
package com.qy.kktv;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.Surface;

/**
 * The remote player's interface (AIDL) that a launcher binds to play the last channel in its own
 * surface: register a callback, hand over the surface (which opens the stream), then resume,
 * pause, start, stop or release it.
 */
public interface PlayerService extends IInterface {
    /**
     * Token written by every Proxy call and enforced by onTransact before any dispatch.
     */
    String DESCRIPTOR = "com.qy.kktv.PlayerService";
    /**
     * The codes must stay contiguous: onTransact's range test treats DO_REG_CALL as the lowest
     * code and DO_RELEASE as the highest.
     */
    int TRANSACTION_DO_REG_CALL = IBinder.FIRST_CALL_TRANSACTION;
    int TRANSACTION_DO_UN_REG_CALL = IBinder.FIRST_CALL_TRANSACTION + 1;
    int TRANSACTION_DO_RESUME = IBinder.FIRST_CALL_TRANSACTION + 2;
    int TRANSACTION_DO_PAUSE = IBinder.FIRST_CALL_TRANSACTION + 3;
    int TRANSACTION_DO_START = IBinder.FIRST_CALL_TRANSACTION + 4;
    int TRANSACTION_DO_STOP = IBinder.FIRST_CALL_TRANSACTION + 5;
    int TRANSACTION_BIND_SURFACE = IBinder.FIRST_CALL_TRANSACTION + 6;
    int TRANSACTION_GET_STATE = IBinder.FIRST_CALL_TRANSACTION + 7;
    /**
     * Highest code. The range test and the default branch of the switch both rely on it coming
     * last.
     */
    int TRANSACTION_DO_RELEASE = IBinder.FIRST_CALL_TRANSACTION + 8;

    void doRegCall(PlayCallback callback) throws RemoteException;

    void doUnRegCall(PlayCallback callback) throws RemoteException;

    void doResume() throws RemoteException;

    void doPause() throws RemoteException;

    void doStart() throws RemoteException;

    void doStop() throws RemoteException;

    void bindSurface(Surface surface) throws RemoteException;

    int getState() throws RemoteException;

    void doRelease() throws RemoteException;

    /** The service's side: the binder it returns from onBind. */
    abstract class PlayerStub extends Binder implements PlayerService {
        public PlayerStub() {
            // Registering this object under the descriptor lets asInterface hand the service
            // object itself to callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /** The player behind a binder: the service itself in its process, else a proxy to it. */
        public static PlayerService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // In the service's own process the lookup returns this stub; across processes it is
            // null, so a Proxy wraps the binder.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof PlayerService ? (PlayerService) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Example: FIRST_CALL_TRANSACTION is 1, so this interface owns codes 1 to 9. A code of
            // 10, or a system code, falls through to Binder's default handling.
            if (code < TRANSACTION_DO_REG_CALL || code > TRANSACTION_DO_RELEASE) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            // Placeholder only: it is sent only for GET_STATE, and that case always overwrites it.
            int answer = -1;
            switch (code) {
                case TRANSACTION_DO_REG_CALL:
                    // The proxy wrote the callback's binder, or null. asInterface turns it into a
                    // PlayCallback that can call back across processes, or into null.
                    doRegCall(PlayCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_DO_UN_REG_CALL:
                    doUnRegCall(PlayCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_DO_RESUME:
                    doResume();
                    break;
                case TRANSACTION_DO_PAUSE:
                    doPause();
                    break;
                case TRANSACTION_DO_START:
                    doStart();
                    break;
                case TRANSACTION_DO_STOP:
                    doStop();
                    break;
                case TRANSACTION_BIND_SURFACE:
                    // A leading int of 0 means no surface was sent. This must match the flag that
                    // the proxy's bindSurface writes before the parcelled Surface.
                    bindSurface(data.readInt() != 0 ? Surface.CREATOR.createFromParcel(data) : null);
                    break;
                case TRANSACTION_GET_STATE:
                    answer = getState();
                    break;
                // Only DO_RELEASE reaches here, because the range test admits just the nine codes
                // and the other eight have their own cases.
                default:
                    doRelease();
                    break;
            }
            if (reply != null) {
                reply.writeNoException();
                // Only getState puts a value after the no-exception header; the proxy's getState
                // reads it immediately after readException.
                if (code == TRANSACTION_GET_STATE) {
                    reply.writeInt(answer);
                }
            }
            return true;
        }

        private static class Proxy implements PlayerService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /** One call: the interface token, then the argument the writer puts. */
            private Parcel call(int code, java.util.function.Consumer<Parcel> writer) throws RemoteException {
                // The request parcel is recycled here, but the reply is handed back, so every
                // caller must recycle it.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Calls without arguments pass a null writer and send only the token.
                    if (writer != null) {
                        writer.accept(data);
                    }
                    // Flags 0 make the call synchronous, so the launcher waits for the service's
                    // method and its reply.
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } finally {
                    data.recycle();
                }
            }

            /**
             * For calls without a result: the reply is needed only for its exception header and is
             * recycled at once.
             */
            private void callAndRecycle(int code, java.util.function.Consumer<Parcel> writer) throws RemoteException {
                call(code, writer).recycle();
            }

            @Override
            public void doRegCall(PlayCallback callback) throws RemoteException {
                // The callback's binder is a local Stub's own object or a proxy's remote binder;
                // the service rebuilds a PlayCallback from it with asInterface.
                callAndRecycle(TRANSACTION_DO_REG_CALL, d -> d.writeStrongBinder(callback == null ? null : callback.asBinder()));
            }

            @Override
            public void doUnRegCall(PlayCallback callback) throws RemoteException {
                callAndRecycle(TRANSACTION_DO_UN_REG_CALL, d -> d.writeStrongBinder(callback == null ? null : callback.asBinder()));
            }

            @Override
            public void doResume() throws RemoteException {
                callAndRecycle(TRANSACTION_DO_RESUME, null);
            }

            @Override
            public void doPause() throws RemoteException {
                callAndRecycle(TRANSACTION_DO_PAUSE, null);
            }

            @Override
            public void doStart() throws RemoteException {
                callAndRecycle(TRANSACTION_DO_START, null);
            }

            @Override
            public void doStop() throws RemoteException {
                callAndRecycle(TRANSACTION_DO_STOP, null);
            }

            @Override
            public void bindSurface(Surface surface) throws RemoteException {
                // Writes 1 followed by the surface, or just 0, mirroring the readInt check in
                // onTransact.
                callAndRecycle(TRANSACTION_BIND_SURFACE, d -> {
                    if (surface != null) {
                        d.writeInt(1);
                        surface.writeToParcel(d, 0);
                    } else {
                        d.writeInt(0);
                    }
                });
            }

            @Override
            public int getState() throws RemoteException {
                // call has already consumed the exception header, so the next int read is the
                // state.
                Parcel reply = call(TRANSACTION_GET_STATE, null);
                try {
                    return reply.readInt();
                } finally {
                    // Recycles the reply that call left to its caller.
                    reply.recycle();
                }
            }

            @Override
            public void doRelease() throws RemoteException {
                callAndRecycle(TRANSACTION_DO_RELEASE, null);
            }
        }
    }
}
