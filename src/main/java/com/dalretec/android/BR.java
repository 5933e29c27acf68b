/*
 * Holds the data binding BR id table, whose only entry is `_all`.
 */
package com.dalretec.android;

public class BR {
  public static final int _all = 0;
}
