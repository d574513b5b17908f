package tv.sdk.aidl.p2p;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The P2P service's calls, as the TV SDK's P2P plugin binds them: a local play address for a
 * stream, the engine's timeout, stopping a stream, a liveness ping and shutting the engine down.
 * In the app's process the binder is the interface itself; another process transacts.
 */
public interface IP2PService extends IInterface {
    /**
     * The caller writes this string on every call and the stub checks it, so both sides must use
     * exactly this value.
     */
    String DESCRIPTOR = "tv.sdk.aidl.p2p.IP2PService";

    String getPlayUrl(String streamid);

    void setTimeout(long timeout);

    void stopStream(String url);

    void ping();

    void shutdown();

    /** The service's side: the binder it hands out on a bind. */
    abstract class Stub extends Binder implements IP2PService {
        public Stub() {
            // This lets queryLocalInterface hand this same object back within the process.
            attachInterface(this, DESCRIPTOR);
        }

        /** Calls from another process, numbered in the order of the interface's methods. */
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes FIRST_CALL_TRANSACTION to FIRST_CALL_TRANSACTION + 4 are the five methods; any
            // other code goes to Binder's own handling.
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 4) {
                return super.onTransact(code, data, reply, flags);
            }
            // A call written under another descriptor throws a SecurityException here.
            data.enforceInterface(DESCRIPTOR);
            String url = null;
            // The offset is the wire format: 0 getPlayUrl, 1 setTimeout, 2 stopStream, 3 ping, 4
            // shutdown. Reordering on one side breaks the other.
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0:
                    url = getPlayUrl(data.readString());
                    break;
                case 1:
                    setTimeout(data.readLong());
                    break;
                case 2:
                    stopStream(data.readString());
                    break;
                case 3:
                    ping();
                    break;
                default:
                    shutdown();
                    break;
            }
            // reply is null for one-way calls. Only getPlayUrl writes a result, and it comes after
            // the no-exception marker.
            if (reply != null) {
                reply.writeNoException();
                if (code == FIRST_CALL_TRANSACTION) {
                    reply.writeString(url);
                }
            }
            return true;
        }

        /** The interface behind a binder of this process. */
        public static IP2PService asInterface(IBinder binder) {
            // A binder of another process has no local interface, so for it this gives null rather
            // than a proxy.
            return binder == null ? null : (IP2PService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
