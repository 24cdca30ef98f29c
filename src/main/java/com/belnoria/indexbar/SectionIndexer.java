/*
 * Walks the data once and starts a new section wherever an item's sort letter differs from the
 * previous one, recording the letter and the section's first position. For example, letters A, A,
 * B, # give sections A, B, # at positions 0, 2, 3. Lookups then read these arrays, so the data
 * must keep its order after construction.
 */
package com.belnoria.indexbar;

import java.util.ArrayList;
import java.util.List;

/**
 * 已按索引字母排好序的数据及其分组(每个索引字母一组)
 *
 * @param <T> 数据类型, {@link AbsIndexModel} 的子类
 */
public class SectionIndexer<T> implements android.widget.SectionIndexer {

    private final List<T> data;
    private final String[] sections;
    private final int[] sectionPositions;

    /**
     * @param data 已排序的数据, 相同索引字母的数据相邻
     */
    public SectionIndexer(List<T> data) {
        this.data = data == null ? new ArrayList<>() : data;
        List<String> letters = new ArrayList<>();
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < this.data.size(); i++) {
            String letter = ((AbsIndexModel) this.data.get(i)).getSortLetter();
            // Objects.equals lets items without a letter form a group too. Equal letters that are
            // not adjacent become separate sections.
            if (letters.isEmpty() || !java.util.Objects.equals(letters.get(letters.size() - 1), letter)) {
                letters.add(letter);
                positions.add(i);
            }
        }
        sections = letters.toArray(new String[0]);
        sectionPositions = new int[positions.size()];
        for (int i = 0; i < sectionPositions.length; i++) {
            sectionPositions[i] = positions.get(i);
        }
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public String[] getSections() {
        return sections;
    }

    /**
     * @return 该组第一条数据的位置, 没有该组时为-1
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        if (sectionIndex < 0 || sectionIndex >= sectionPositions.length) {
            return -1;
        }
        return sectionPositions[sectionIndex];
    }

    /**
     * @return 该位置数据所在组, 位置无效时为-1
     */
    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= data.size()) {
            return -1;
        }
        // Scans backwards for the last section that starts at or before the position. In the
        // example above, position 1 gives section 0.
        for (int i = sectionPositions.length - 1; i >= 0; i--) {
            if (position >= sectionPositions[i]) {
                return i;
            }
        }
        return -1;
    }
}
