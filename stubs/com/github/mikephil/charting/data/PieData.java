// Stand-in for MPAndroidChart's PieData: getDataSets(), getYValueSum() (the sum of the values),
// getEntryCount().
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.Collections;
import java.util.List;

public class PieData {

    private final List<IPieDataSet> dataSets;

    public PieData(IPieDataSet dataSet) {
        dataSets = Collections.singletonList(dataSet);
    }

    public List<IPieDataSet> getDataSets() {
        return dataSets;
    }

    public float getYValueSum() {
        float sum = 0f;
        for (IPieDataSet set : dataSets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                sum += set.getEntryForIndex(i).getValue();
            }
        }
        return sum;
    }

    public int getEntryCount() {
        int count = 0;
        for (IPieDataSet set : dataSets) {
            count += set.getEntryCount();
        }
        return count;
    }
}
