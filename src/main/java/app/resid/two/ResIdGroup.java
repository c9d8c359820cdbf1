/*
 * Exposes three public compile-time int constants, each copied into referencing classes when they
 * are compiled.
 */
package app.resid.two;

public final class ResIdGroup {

  public static final int firstId = 2131230919;
  public static final int secondId = 2131230994;
  public static final int thirdId = 2131230995;
}
