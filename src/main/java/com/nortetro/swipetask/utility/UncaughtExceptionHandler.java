/*
 * Declares an empty class with no fields or methods.
 */
package com.nortetro.swipetask.utility;

public class UncaughtExceptionHandler{}
