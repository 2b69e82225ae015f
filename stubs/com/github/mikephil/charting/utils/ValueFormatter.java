/*
 * Stand-in for the chart library's ValueFormatter (the library is not served by Maven Central):
 * a small replacement written from this app's callers, with only the members they use.
 */
package com.github.mikephil.charting.utils;

/**
 * Turns a slice's value into the text drawn on it.
 */
public interface ValueFormatter {

    String getFormattedValue(float value);
}
