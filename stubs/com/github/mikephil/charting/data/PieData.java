/*
 * Stand-in for the chart library's PieData (the library is not served by Maven Central): a small
 * replacement written from this app's callers, with only the members they use.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.List;

/**
 * A data set with its slice labels and the formatter of its values. The chart reads it through
 * the package-level accessors below.
 */
public class PieData {

    private final List<String> labels;
    private final PieDataSet dataSet;
    private ValueFormatter formatter;

    public PieData(List<String> labels, PieDataSet dataSet) {
        this.labels = labels;
        this.dataSet = dataSet;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.formatter = formatter;
    }

    /** Number of slices. */
    public int size() {
        return dataSet.entries.size();
    }

    public float value(int i) {
        return dataSet.entries.get(i).value;
    }

    public int color(int i) {
        int[] colors = dataSet.colors;
        return colors.length == 0 ? 0xff808080 : colors[i % colors.length];
    }

    /** The label at the entry's xIndex and its formatted value, e.g. "Correct: 3 (75.0%)". */
    public String text(int i) {
        Entry entry = dataSet.entries.get(i);
        String label = entry.xIndex < labels.size() ? labels.get(entry.xIndex) : dataSet.label;
        String value = formatter != null ? formatter.getFormattedValue(entry.value) : String.valueOf(entry.value);
        return label + ": " + value;
    }
}
