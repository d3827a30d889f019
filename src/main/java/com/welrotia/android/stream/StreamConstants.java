/*
 * Declares an empty final class that has no fields or methods.
 */
package com.welrotia.android.stream;

public final class StreamConstants {}
