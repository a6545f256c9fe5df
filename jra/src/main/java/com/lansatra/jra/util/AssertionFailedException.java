/*
 * Unchecked exception that Assertion throws when a check fails.
 */
package com.lansatra.jra.util;

public class AssertionFailedException extends RuntimeException
{
  public AssertionFailedException()
  {
    super();
  }

  public AssertionFailedException(String s)
  {
    super(s);
  }
}
