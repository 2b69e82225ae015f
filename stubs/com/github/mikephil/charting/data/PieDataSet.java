/*
 * Stand-in for the chart library's PieDataSet (the library is not served by Maven Central): a
 * small replacement written from this app's callers, with only the members they use.
 */
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * The entries of a pie and the colour of each slice, in entry order.
 */
public class PieDataSet {

    final List<Entry> entries;
    final String label;
    int[] colors = new int[0];

    public PieDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }
}
