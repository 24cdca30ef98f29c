// Stand-in for MPAndroidChart's PieData: d() the data sets, m() the sum of the values, e() the
// entry count.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.Collections;
import java.util.List;

public class PieData {

    private final List<IPieDataSet> dataSets;

    public PieData(IPieDataSet dataSet) {
        dataSets = Collections.singletonList(dataSet);
    }

    public List<IPieDataSet> d() {
        return dataSets;
    }

    public float m() {
        float sum = 0f;
        for (IPieDataSet set : dataSets) {
            for (int i = 0; i < set.s(); i++) {
                sum += set.b(i).c();
            }
        }
        return sum;
    }

    public int e() {
        int count = 0;
        for (IPieDataSet set : dataSets) {
            count += set.s();
        }
        return count;
    }
}
