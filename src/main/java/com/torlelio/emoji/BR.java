/*
 * Declares a single public integer constant, _all, with value zero.
 */
package com.torlelio.emoji;

public class BR {
  public static final int _all = 0;
}
