package me.zhouzhuo810.magpiex.ui.widget;

/**
 * What a tab indicator shows for each page: its title and its icons (0 for none).
 */
public interface TabInfoProvider {
    CharSequence getTitle(int position);

    int getSelectedIcon(int position);

    int getUnselectedIcon(int position);
}
