/* Host platform stand-in (stubs/): a plain replacement of the platform class this library runs on, with only the members the library calls. */
package kd.bos.servicehelper;

import java.util.concurrent.atomic.AtomicLong;

public class DBServiceHelper {

    private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis() << 8);

    /** A new id, unique within this JVM. */
    public static long genGlobalLongId() {
        return NEXT_ID.incrementAndGet();
    }
}
