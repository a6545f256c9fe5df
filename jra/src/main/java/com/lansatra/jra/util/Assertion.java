/*
 * Runtime checks that throw the unchecked AssertionFailedException when a condition is false or an
 * object is null, or at once from fail. Every check is gated by one compile-time switch.
 */
package com.lansatra.jra.util;

/**
 * Assertion class.
 *
 */
public final class Assertion
{
  /**
   * While this is true every check is active; if it were false, every method would return without
   * throwing.
   */
  private static final boolean USE_ASSERTIONS = true;

  private Assertion()
  {
  }

  public static void assertTrue(boolean assertion, String message)
  {
    if (USE_ASSERTIONS && !assertion)
    {
      throw new AssertionFailedException(message);
    }
  }

  /**
   * The overloads without a message use the fixed text "<no description>".
   */
  public static void assertTrue(boolean assertion)
  {
    if (USE_ASSERTIONS && !assertion)
    {
      throw new AssertionFailedException("<no description>");
    }
  }

  public static void fail()
  {
    if (USE_ASSERTIONS)
    {
      throw new AssertionFailedException("<no description>");
    }
  }

  public static void fail(String message)
  {
    if (USE_ASSERTIONS)
    {
      throw new AssertionFailedException(message);
    }
  }

  public static void assertNotNull(Object o, String message)
  {
    if (USE_ASSERTIONS && (o == null))
    {
      throw new AssertionFailedException(message);
    }
  }

  public static void assertNotNull(Object o)
  {
    if (USE_ASSERTIONS && (o == null))
    {
      throw new AssertionFailedException("<no description>");
    }
  }
}
