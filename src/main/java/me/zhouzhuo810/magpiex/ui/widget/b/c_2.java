package me.zhouzhuo810.magpiex.ui.widget.b;

/**
 * What a tab indicator shows for each page: its title and its icons (0 for none).
 */
public interface c_2 {
    CharSequence getTitle(int position);

    int getSelectedIcon(int position);

    int getUnselectedIcon(int position);
}
