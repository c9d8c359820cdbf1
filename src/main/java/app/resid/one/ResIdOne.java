/*
 * Exposes one public compile-time int constant; classes that reference it copy its value in when
 * compiled.
 */
package app.resid.one;

public final class ResIdOne {

  public static final int resourceId = 2131230869;
}
