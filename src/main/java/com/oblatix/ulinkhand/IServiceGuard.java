/*
 * Binder plumbing for an interface that declares no methods of its own. asInterface turns a binder
 * into an IServiceGuard: the Stub itself when the binder lives in this process, otherwise a Proxy
 * that only wraps the remote binder.
 */
package com.oblatix.ulinkhand;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IServiceGuard extends IInterface {
    abstract class Stub extends Binder implements IServiceGuard {
        private static final String DESCRIPTOR = "com.oblatix.ulinkhand.IServiceGuard";


        public Stub() {
            // Registers this object under DESCRIPTOR so a queryLocalInterface call with the same
            // string finds it in-process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IServiceGuard asInterface(IBinder obj) {
            // A null binder yields null rather than a proxy.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IServiceGuard) {
                return (IServiceGuard) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Only the interface-descriptor query is answered here; every other code falls
                // through to Binder's default handling.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }


        private static class Proxy implements IServiceGuard {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

        }
    }
}
