/*
 * Builds an index from small named models with createIndexer and indexList. It then checks the
 * sorted order, the section letters, the mapping between positions and sections, and the letters
 * stored on a model.
 */
package com.belnoria.indexbar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The letter index the pickers build: pinned sections first, then A-Z, then "#". */
@RunWith(RobolectricTestRunner.class)
public class IndexBarUtilsTest {

    /**
     * Minimal AbsIndexModel: only the full name is its own, fixed at construction; the sort letter
     * and the letters go through the base class.
     */
    private static class Named extends AbsIndexModel {
        private final String name;

        Named(String name) {
            this.name = name;
        }

        @Override
        public String getFullName() {
            return name;
        }
    }

    private static List<String> names(List<Named> list) {
        List<String> result = new ArrayList<>();
        for (Named item : list) {
            result.add(item.getFullName());
        }
        return result;
    }

    @Test
    public void pinnedFirstThenLettersThenOthers() {
        Named pinned = new Named("Zed");
        pinned.setSortLetter(IndexBarUtils.TOP_LETTER);
        // Mixed input: lowercase and uppercase Latin names, one name starting with a digit, one in
        // Chinese characters, and a pinned name that starts with Z.
        List<Named> list = Arrays.asList(new Named("bolt"), new Named("12 press"), pinned,
                new Named("张三"), new Named("Anna"));

        // The third argument is true here and false in the other test, where a preset letter is
        // recomputed; here the pinned letter has to survive.
        SectionIndexer<Named> indexer = IndexBarUtils.createIndexer(list, false, true);

        assertEquals(Arrays.asList("Zed", "Anna", "bolt", "张三", "12 press"), names(indexer.getData()));
        assertArrayEquals(new String[]{IndexBarUtils.TOP_LETTER, "A", "B", "Z", "#"}, indexer.getSections());
        // Section 3 is "Z" and starts at position 3, the Chinese-character name; section 5 does
        // not exist and gives -1.
        assertEquals(3, indexer.getPositionForSection(3));
        // Position 4, "12 press", falls in section 4, "#".
        assertEquals(4, indexer.getSectionForPosition(4));
        assertEquals(-1, indexer.getPositionForSection(5));
    }

    @Test
    public void presetLettersAreRecomputedWhenNotKept() {
        Named named = new Named("Bob");
        named.setSortLetter(IndexBarUtils.TOP_LETTER);

        SectionIndexer<Named> indexer = IndexBarUtils.indexList(Arrays.asList(named), false, false);

        assertArrayEquals(new String[]{"B"}, indexer.getSections());
        // The recomputed letters are the lowercase name: "Bob" gives "bob".
        assertEquals("bob", named.getFullLetters());
    }
}
