/*
 * Stand-in for the chart library's Entry (the library is not served by Maven Central): a small
 * replacement written from this app's callers, with only the members they use.
 */
package com.github.mikephil.charting.data;

/**
 * One value of a data set; xIndex is the position of its label.
 */
public class Entry {

    final float value;
    final int xIndex;

    public Entry(float value, int xIndex) {
        this.value = value;
        this.xIndex = xIndex;
    }
}
