/*
 * Client side of a Binder interface. Subclasses build each request with newRequestParcel, which
 * writes the interface token first, fill in the arguments, then call transact with a call code.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Thin wrapper for a remote service
 */
public class RemoteProxy implements IInterface {

    private final IBinder remote;
    private final String descriptor;
    protected RemoteProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    /**
     * The request is recycled on every outcome. The returned reply belongs to the caller, who must
     * recycle it. readException rethrows any exception the remote side wrote into the reply.
     */
    protected final Parcel transact(int code, Parcel request) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Flags 0 makes a synchronous call that waits for the reply.
            remote.transact(code, request, reply, 0);
            reply.readException();
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            request.recycle();
        }
        return reply;
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    protected final Parcel newRequestParcel() {
        final Parcel request = Parcel.obtain();
        request.writeInterfaceToken(this.descriptor);
        return request;
    }
}
