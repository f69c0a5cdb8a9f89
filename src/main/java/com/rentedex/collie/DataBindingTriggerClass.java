/*
 * Declares an empty public class with no fields or methods.
 */
package com.rentedex.collie;

public class DataBindingTriggerClass {

}
