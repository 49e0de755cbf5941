/*
 * Client side of a binder interface: zzg passes the IBinder and a descriptor string to its
 * superclass, and each method gets a reply Parcel from the inherited a(...) with a fixed code,
 * reads the result, then recycles the reply.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class zzg extends zza implements zze {

    zzg(IBinder binder) {
        super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final boolean V() throws RemoteException {
        Parcel reply = a(6, a());
        boolean result = zzc.a(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final String getId() throws RemoteException {
        Parcel reply = a(1, a());
        // The string is read before recycle, because a recycled Parcel must not be read again.
        String id = reply.readString();
        reply.recycle();
        return id;
    }

    @Override
    public final boolean u(boolean debugKey) throws RemoteException {
        // Unlike the other two methods, this one puts its argument into the request Parcel before
        // sending it.
        Parcel data = a();
        zzc.a(data, debugKey);
        Parcel reply = a(2, data);
        boolean result = zzc.a(reply);
        reply.recycle();
        return result;
    }
}
