/*
 * Holds data-binding property ID constants; only _all, zero, exists.
 */
package com.cyvelio.njanyathrikan;

public class BR {
    public static final int _all = 0;
}
