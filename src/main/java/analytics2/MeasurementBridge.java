/*
 * Implements MeasurementApi by handing each call to the wrapped m0_2 client as a task object
 * passed to its b method. Query methods create an I_2 receiver, pass it inside the task, then wait
 * on receiver.e with a per-call timeout and convert the returned bundle with I_2.f. When that
 * yields null, some methods substitute a default (a local id, an empty list or map, or 25), while
 * the string getters return null. Write methods such as logEvent pass the task and return at once,
 * with no receiver.
 */
package analytics2;

import app.init.MeasurementApi;

import android.os.BaseBundle;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.I_2;
import com.google.android.gms.internal.measurement.Z_2;
import com.google.android.gms.internal.measurement.a0_2;
import com.google.android.gms.internal.measurement.b0_2;
import com.google.android.gms.internal.measurement.c0_2;
import com.google.android.gms.internal.measurement.f0_2;
import com.google.android.gms.internal.measurement.g0_2;
import com.google.android.gms.internal.measurement.m0_2;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class MeasurementBridge implements MeasurementApi {
    /**
     * Every method uses this one client, so all calls share its state, including the counter f
     * that generateEventId increments.
     */
    public final m0_2 service;

    public MeasurementBridge(m0_2 service) {
        this.service = service;
    }

    @Override // app.init.MeasurementApi
    public final long generateEventId() {
        long id;
        m0_2 client = this.service;
        I_2 receiver = new I_2();
        client.b(new f0_2(client, receiver, 2));
        // Waits with a timeout of 500, ten times the 50 used for the screen name; a null result
        // sends control to the local fallback below.
        Long result = (Long) I_2.f(Long.class, receiver.e(500L));
        if (result != null) {
            id = result.longValue();
        } else {
            // No answer in time: build a local id from a time-seeded random value and the counter.
            long nanoTime = System.nanoTime();
            // Only dereferences client.b, so a null b field throws here before any id is made.
            client.b.getClass();
            // The counter f is incremented before it is added, so if two fallback calls draw the
            // same random value their ids still differ by 1; the long sum wraps on overflow.
            id = new Random(System.currentTimeMillis() ^ nanoTime).nextLong() + ++client.f;
        }
        return id;
    }

    @Override // app.init.MeasurementApi
    public final String getCurrentScreenName() {
        m0_2 client = this.service;
        I_2 receiver = new I_2();
        client.b(new f0_2(client, receiver, 1));
        // Uses the shortest wait in the class, 50; with no answer the method returns null rather
        // than a default.
        return (String) I_2.f(String.class, receiver.e(50L));
    }

    @Override // app.init.MeasurementApi
    public final String getGmpAppId() {
        m0_2 client = this.service;
        I_2 receiver = new I_2();
        client.b(new f0_2(client, receiver, 4));
        return (String) I_2.f(String.class, receiver.e(500L));
    }

    @Override // app.init.MeasurementApi
    public final List getConditionalUserProperties(String origin, String name) {
        List list;
        m0_2 client = this.service;
        I_2 receiver = new I_2();
        client.b(new a0_2(client, origin, name, receiver, 1));
        // Waits 5000; a null result becomes the shared immutable empty list, so callers never get
        // null but must not modify what is returned.
        List result = (List) I_2.f(List.class, receiver.e(5000L));
        if (result == null) {
            list = Collections.EMPTY_LIST;
        } else {
            list = result;
        }
        return list;
    }

    @Override // app.init.MeasurementApi
    public final Map getUserProperties(String origin, String name, boolean includeInternal) {
        m0_2 client = this.service;
        I_2 receiver = new I_2();
        client.b(new g0_2(client, origin, name, includeInternal, receiver));
        BaseBundle bundle = receiver.e(5000L);
        // A missing bundle and a bundle with no keys both give the shared immutable empty map.
        if (bundle == null || bundle.size() == 0) {
            return Collections.EMPTY_MAP;
        }
        // Sized to the bundle's key count; values of any other type, such as an Integer or a
        // nested Bundle, are dropped, so the map can hold fewer entries than the bundle.
        HashMap map = new HashMap(bundle.size());
        Iterator<String> it = bundle.keySet().iterator();
        // Only double, long and string values are copied.
        while (it.hasNext()) {
            String key = it.next();
            Object value = bundle.get(key);
            if (value instanceof Double) {
                map.put(key, value);
            } else if (value instanceof Long) {
                map.put(key, value);
            } else if (value instanceof String) {
                map.put(key, value);
            }
        }
        return map;
    }

    @Override // app.init.MeasurementApi
    public final void setConditionalUserProperty(Bundle bundle) {
        m0_2 client = this.service;
        // No receiver is made here, so nothing waits for the task to finish before returning.
        client.b(new Z_2(client, bundle, 0));
    }

    @Override // app.init.MeasurementApi
    public final void logEvent(String origin, String name, Bundle bundle) {
        m0_2 client = this.service;
        client.b(new g0_2(client, origin, name, bundle, true));
    }

    @Override // app.init.MeasurementApi
    public final void beginAdUnitExposure(String name) {
        m0_2 client = this.service;
        // Begin and end of exposure use the same c0_2 type and differ only in the trailing 0 or 1.
        client.b(new c0_2(client, name, 0));
    }

    @Override // app.init.MeasurementApi
    public final void clearConditionalUserProperty(String origin, String name, Bundle bundle) {
        m0_2 client = this.service;
        client.b(new a0_2(client, origin, name, bundle, 0));
    }

    @Override // app.init.MeasurementApi
    public final void endAdUnitExposure(String name) {
        m0_2 client = this.service;
        client.b(new c0_2(client, name, 1));
    }

    @Override // app.init.MeasurementApi
    public final int getMaxUserProperties(String origin) {
        m0_2 client = this.service;
        I_2 receiver = new I_2();
        client.b(new b0_2(client, origin, receiver, 1));
        // Waits longest, 10000; with no answer the method falls back to a fixed limit of 25.
        Integer num = (Integer) I_2.f(Integer.class, receiver.e(10000L));
        if (num == null) {
            return 25;
        }
        return num.intValue();
    }

    @Override // app.init.MeasurementApi
    public final String getCurrentScreenClass() {
        m0_2 client = this.service;
        I_2 receiver = new I_2();
        client.b(new f0_2(client, receiver, 3));
        return (String) I_2.f(String.class, receiver.e(500L));
    }

    @Override // app.init.MeasurementApi
    public final String getAppInstanceId() {
        m0_2 client = this.service;
        I_2 receiver = new I_2();
        // Same 500 wait and null result on no answer as getGmpAppId and getCurrentScreenClass;
        // only the f0_2 flag differs.
        client.b(new f0_2(client, receiver, 0));
        return (String) I_2.f(String.class, receiver.e(500L));
    }
}
