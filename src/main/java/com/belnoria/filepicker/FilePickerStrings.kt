/*
 * Each method returns one text the picker shows. Implementations must supply all of them except
 * category(), which falls back to a fixed text unless overridden.
 */
package com.belnoria.filepicker

/**
 * Texts the picker shows; FilePicker.defaultStrings holds the set in use.
 */
interface FilePickerStrings {
    fun sortType(): String
    fun modifiedDateOldestFirst(): String
    fun fileViewFailed(): String
    fun modifiedDateNewestFirst(): String
    fun downloads(): String
    fun audio(): String
    fun documents(): String
    fun showHiddenFiles(): String
    fun zipFiles(): String
    fun hideHiddenFiles(): String
    fun openDocument(): String
    fun nameDescending(): String
    fun nameAscending(): String
    fun noAppToOpen(): String
    fun noFiles(): String
    fun recent(): String
    fun images(): String
    fun rootFolder(): String
    fun searchContent(): String
    fun videos(): String
    fun selectedCount(): String
    fun searchHint(): String
    fun category(): String = "分类"
}
