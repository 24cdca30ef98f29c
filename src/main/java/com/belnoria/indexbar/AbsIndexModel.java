package com.belnoria.indexbar;

/**
 * 可按首字母索引的数据: 由 {@link #getFullName()} 得出索引字母和全拼
 */
public abstract class AbsIndexModel {

    /**
     * 索引字母, 为空时由 {@link IndexBarUtils} 按名称计算
     */
    private String sortLetter;
    /**
     * 名称的全拼(小写), 用于搜索
     */
    private String fullLetters;

    /**
     * @return 参与索引的名称
     */
    public abstract String getFullName();

    public String getSortLetter() {
        return sortLetter;
    }

    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }

    public String getFullLetters() {
        return fullLetters;
    }

    public void setFullLetters(String fullLetters) {
        this.fullLetters = fullLetters;
    }
}
