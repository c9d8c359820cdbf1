/*
 * Exposes a single public compile-time int constant, which referencing classes copy in when
 * compiled.
 */
package app.resid.three;

public final class ResIdSingle {

  public static final int resourceId = 2131165326;
}
