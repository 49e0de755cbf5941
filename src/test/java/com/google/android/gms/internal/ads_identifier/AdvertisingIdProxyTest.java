/*
 * Checks the advertising-id proxy zzg, used through the type zze, against a local Binder that
 * answers codes 1, 2 and 6 and logs each call. The test reads an id, a true and a false through
 * the proxy, checks the logged order of the calls, then makes the Binder fail and expects the
 * remote SecurityException to be thrown again on the caller's side with its message.
 */
package com.google.android.gms.internal.ads_identifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdProxyTest {

    /** The service side: checks the token, answers codes 1, 2 and 6, or fails each with a remote error. */
    static class Service extends Binder {
        final List<String> calls = new ArrayList<>();
        boolean failing;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // On Android this throws SecurityException when the caller wrote a different interface
            // token, so a proxy with the wrong token fails every call.
            data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            if (failing) {
                // Parcel.writeException records the exception type and message; the caller's
                // readException throws a SecurityException with the same message.
                reply.writeException(new SecurityException("caller not allowed"));
                return true;
            }
            // The no-exception header comes first because a caller that reads the exception status
            // before the result needs it.
            reply.writeNoException();
            if (code == 1) {
                calls.add("getId");
                reply.writeString("38400000-8cf0-11bd-b23e-10b96e40000d");
            } else if (code == 2) {
                // Logs the int the caller wrote, so the call log shows the argument that was sent.
                calls.add("limit tracking, debug " + data.readInt());
                reply.writeInt(1);
            } else if (code == 6) {
                calls.add("code 6");
                reply.writeInt(0);
            } else {
                // false tells Binder.transact that the code is unknown.
                return false;
            }
            return true;
        }
    }

    @Test
    public void callsCrossTheBinderAndRemoteErrorsAreRethrown() throws Exception {
        Service service = new Service();
        zze proxy = new zzg(service);

        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", proxy.getId());
        assertTrue(proxy.u(false));
        assertFalse(proxy.V());
        // All three calls crossed the same Binder, in this order.
        assertEquals("[getId, limit tracking, debug 0, code 6]", service.calls.toString());

        // Once failing, every code answers with the exception, before the code is even looked at.
        service.failing = true;
        SecurityException remote = assertThrows(SecurityException.class, proxy::getId);
        assertEquals("caller not allowed", remote.getMessage());
    }
}
