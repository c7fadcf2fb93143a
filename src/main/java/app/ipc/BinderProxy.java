/*
 * Client-side binder wrapper: it sends a Parcel the caller has filled to the remote IBinder, then
 * returns the reply after rethrowing any exception the remote side wrote into it.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class BinderProxy implements BinderInterface, IInterface {
    public final IBinder remote;

    public BinderProxy(IBinder remote) {
        this.remote = remote;
    }
    
    @Override
    public final IBinder asBinder() {
        return remote;
    }
    
    /**
     * Always consumes data, because data is recycled in every outcome. The caller owns the
     * returned reply, which is recycled here only when a RuntimeException escapes.
     */
    public final Parcel transactRemote(Parcel data, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
        } catch (RuntimeException exception) {
            reply.recycle();
            throw exception;
        } finally {
            data.recycle();
        }
        return reply;
    }
}
