/*
 * Data-binding ids; _all is 0, the id for every bound field.
 */
package com.rentedex.comi.lib_common;

public class BR {
    public static final int _all = 0;
}
