/*
 * Thin static wrappers over System.arraycopy, thread lookup, monitor wait and notify, and raw Map
 * access. waitOn and notifyAllOn need the caller to hold obj's monitor. An interrupted wait goes
 * to ThreadUtil.handleInterrupt instead of propagating.
 */
package CylaLio;

import java.util.Map;

class JavaCompat {

    public static void copyBytes(byte[] src, int srcPos, byte[] dest, int destPos, int length) {
        System.arraycopy(src, srcPos, dest, destPos, length);
    }

    public static Thread currentThread() {
        return Thread.currentThread();
    }

    public static void notifyAllOn(Object obj) {
        obj.notifyAll();
    }

    public static void waitOn(Object obj, int timeout) {
        try {
            obj.wait(timeout);
        } catch (InterruptedException e) {
            ThreadUtil.handleInterrupt(e);
        }
    }

    public static Object mapGet(Map map, Object key) {
        return map.get(key);
    }

    public static void mapPut(Map map, Object key, Object value) {
        map.put(key, value);
    }
}
