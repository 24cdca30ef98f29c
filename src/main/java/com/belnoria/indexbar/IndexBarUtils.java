/*
 * Prepares AbsIndexModel lists for an index bar. Each item gets a lower-case full spelling of its
 * name and a one-character sort letter. The list is optionally sorted, then wrapped in a
 * SectionIndexer that groups equal letters. Letters fall into three ranks: symbols first, A–Z
 * next, and "#" or no letter last. The many public entry points only forward to
 * buildSectionIndexer. When no flags are given, they use keepOrder false and keepPresetLetters
 * true. Items are cast to AbsIndexModel, so any other element type fails with ClassCastException.
 */
package com.belnoria.indexbar;

import android.icu.text.Transliterator;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 计算索引字母与全拼, 并按索引字母排序分组。置顶类字母排在 A-Z 之前, 其他排在最后
 */
public class IndexBarUtils {

    /**
     * 置顶(推荐、关联模具等)
     */
    public static final String TOP_LETTER = "↑";
    /**
     * 常用
     */
    public static final String FREQUENTLY_USED_LETTER = "☆";
    /**
     * 关联模具的产品
     */
    public static final String SPECIAL_LETTER = "★";
    /**
     * 关联的产品
     */
    public static final String RELATIVE_LETTER = "♦";
    public static final String ASSOCIATED_LETTER = "♦";
    /**
     * 关联工单的产线
     */
    public static final String ASSOCIATE_WORK_ORDER = "◆";
    /**
     * 非字母开头
     */
    public static final String DEFAULT_LETTER = "#";
    public static final String OTHER_LETTER = "#";
    public static final String NON_NAME_SECTION_LETTER = "#";
    /**
     * 不按字母排序时统一使用
     */
    public static final String NO_SORT_LETTER = "#";

    /**
     * Created on first use and kept for later calls. If creation throws, it stays null and each
     * later call tries again.
     */
    private static Transliterator transliterator;

    /**
     * 已设置的索引字母和全拼保留, 其余按名称计算, 再排序分组
     */
    public static <T> SectionIndexer<T> sortByLetter(List<T> list) {
        return buildSectionIndexer(list, false, true);
    }

    /**
     * @param keepOrder         true:不排序, 保持原顺序
     * @param keepPresetLetters true:已设置的索引字母和全拼保留
     */
    public static <T> SectionIndexer<T> buildSectionIndexer(List<T> list, boolean keepOrder, boolean keepPresetLetters) {
        // The list is copied, but the items in it are the caller's own objects, and their letters
        // are written in place.
        List<T> data = list == null ? new ArrayList<>() : new ArrayList<>(list);
        for (T t : data) {
            AbsIndexModel item = (AbsIndexModel) t;
            // With presets kept, a preset value survives and only the missing one is computed. The
            // name is converted only when at least one of the two is missing.
            if (!keepPresetLetters || item.getSortLetter() == null || item.getFullLetters() == null) {
                String letters = toLetters(item.getFullName());
                if (!keepPresetLetters || item.getFullLetters() == null) {
                    item.setFullLetters(letters);
                }
                if (!keepPresetLetters || item.getSortLetter() == null) {
                    item.setSortLetter(firstLetter(letters));
                }
            }
        }
        if (!keepOrder) {
            // For example, sort letters ★, B, #, A, ↑, ★ give the pinned order ★, ↑ and the sorted
            // list ★, ★, ↑, A, B, #.
            List<String> pinned = new ArrayList<>();
            for (T item : data) {
                String letter = ((AbsIndexModel) item).getSortLetter();
                // Each distinct symbol letter is recorded in the order it first appears, and that
                // order fixes its place in the sort.
                if (rank(letter) == 0 && !pinned.contains(letter)) {
                    pinned.add(letter);
                }
            }
            // Stable sort: pinned letters in order of first appearance, then A-Z, then "#".
            Collections.sort(data, (x, y) -> {
                AbsIndexModel a = (AbsIndexModel) x;
                AbsIndexModel b = (AbsIndexModel) y;
                int ra = rank(a.getSortLetter());
                int rb = rank(b.getSortLetter());
                if (ra != rb) {
                    return ra - rb;
                }
                if (ra == 0) {
                    return pinned.indexOf(a.getSortLetter()) - pinned.indexOf(b.getSortLetter());
                }
                // Within A–Z, equal letters fall back to the full spelling, so "banana" sorts
                // before "bread". Items under "#" compare equal and keep their input order.
                if (ra == 1) {
                    int c = a.getSortLetter().compareTo(b.getSortLetter());
                    return c != 0 ? c : a.getFullLetters().compareTo(b.getFullLetters());
                }
                return 0;
            });
        }
        return new SectionIndexer<>(data);
    }

    public static <T> SectionIndexer<T> buildSectionIndexer(List<T> list) {
        return sortByLetter(list);
    }

    public static <T> SectionIndexer<T> createSectionIndexer(List<T> list) {
        return sortByLetter(list);
    }

    public static <T> SectionIndexer<T> createSectionIndexer(List<T> list, boolean keepOrder, boolean keepPresetLetters) {
        return buildSectionIndexer(list, keepOrder, keepPresetLetters);
    }

    public static <T> SectionIndexer<T> createIndexer(List<T> list, boolean keepOrder, boolean keepPresetLetters) {
        return buildSectionIndexer(list, keepOrder, keepPresetLetters);
    }

    public static <T> SectionIndexer<T> buildIndexer(List<T> list, boolean keepOrder, boolean keepPresetLetters) {
        return buildSectionIndexer(list, keepOrder, keepPresetLetters);
    }

    public static <T> SectionIndexer<T> indexList(List<T> list, boolean keepOrder, boolean keepPresetLetters) {
        return buildSectionIndexer(list, keepOrder, keepPresetLetters);
    }

    public static <T> SectionIndexer<T> toSectionIndexer(List<T> list, boolean keepOrder, boolean keepPresetLetters) {
        return buildSectionIndexer(list, keepOrder, keepPresetLetters);
    }

    public static <T> SectionIndexer<T> toSectionIndexer(List<T> list) {
        return sortByLetter(list);
    }

    public static <T> SectionIndexer<T> groupByLetter(List<T> list) {
        return sortByLetter(list);
    }

    public static <T> SectionIndexer<T> buildIndexData(List<T> list) {
        return sortByLetter(list);
    }

    public static <T> SectionIndexer<T> index(List<T> list) {
        return sortByLetter(list);
    }

    /**
     * 0: 置顶类字母, 1: A-Z, 2: 其他
     */
    private static int rank(String letter) {
        // Any letter that is not "#", not null and not a single A–Z character ranks as a symbol.
        // This includes lower-case letters set by hand.
        if (letter == null || DEFAULT_LETTER.equals(letter)) {
            return 2;
        }
        if (letter.length() == 1 && letter.charAt(0) >= 'A' && letter.charAt(0) <= 'Z') {
            return 1;
        }
        return 0;
    }

    private static String firstLetter(String letters) {
        if (!TextUtils.isEmpty(letters)) {
            // For example, "newyork" gives "N", while "1st" or an empty spelling gives "#".
            char c = Character.toUpperCase(letters.charAt(0));
            if (c >= 'A' && c <= 'Z') {
                return String.valueOf(c);
            }
        }
        return DEFAULT_LETTER;
    }

    /**
     * 名称转为小写全拼(汉字转拼音, 去掉空格)
     */
    private static String toLetters(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        String latin = name;
        try {
            if (transliterator == null) {
                // Converts Han characters to Latin, then reduces accented Latin to plain ASCII.
                transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            latin = transliterator.transliterate(name);
        } catch (RuntimeException e) {
            // Without the transliterator only Latin names get letters; the rest go under "#".
        }
        // For example, "New York" becomes "newyork".
        return latin.replace(" ", "").toLowerCase(Locale.ROOT);
    }
}
