/*
 * Declares three binder calls, each able to throw RemoteException, which zzg implements.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IInterface;
import android.os.RemoteException;

public interface zze extends IInterface {
    boolean V() throws RemoteException;

    String getId() throws RemoteException;

    boolean u(boolean debugKey) throws RemoteException;
}
