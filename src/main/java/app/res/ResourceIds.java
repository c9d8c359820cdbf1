/*
 * Exposes one fixed integer resource id, set in a static initializer.
 */
package app.res;

public final class ResourceIds {
    public static final int resourceId;

    static {
        resourceId = 2131492919;
    }
}
