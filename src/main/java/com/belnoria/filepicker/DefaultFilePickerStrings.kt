/*
 * Supplies the picker's default user-facing labels as fixed Chinese strings, one override for each
 * FilePickerStrings member. The class is open, so a subclass can override single labels and
 * inherit the rest. FilePicker.defaultStrings holds an instance of it unless it is reassigned.
 */
package com.belnoria.filepicker

open class DefaultFilePickerStrings : FilePickerStrings {
    override fun sortType(): String {
        return "排序方式"
    }

    override fun modifiedDateOldestFirst(): String {
        return "修改日期（从旧到新）"
    }

    override fun fileViewFailed(): String {
        return "文件查看失败"
    }

    override fun modifiedDateNewestFirst(): String {
        return "修改日期（从新到旧）"
    }

    override fun downloads(): String {
        return "下载内容"
    }

    override fun audio(): String {
        return "音频"
    }

    override fun documents(): String {
        return "文档"
    }

    override fun showHiddenFiles(): String {
        return "显示隐藏文件"
    }

    override fun zipFiles(): String {
        return "压缩包"
    }

    override fun hideHiddenFiles(): String {
        return "不显示隐藏文件"
    }

    override fun openDocument(): String {
        return "打开文档"
    }

    override fun nameDescending(): String {
        return "文件名（从Z到A）"
    }

    override fun nameAscending(): String {
        return "文件名（从A到Z）"
    }

    override fun noAppToOpen(): String {
        return "无打开此文件的程序"
    }

    override fun noFiles(): String {
        return "无任何文件"
    }

    override fun recent(): String {
        return "最近"
    }

    override fun images(): String {
        return "图片"
    }

    override fun rootFolder(): String {
        return "根目录"
    }

    override fun searchContent(): String {
        return "搜索内容"
    }

    override fun videos(): String {
        return "视频"
    }

    /**
     * This is a format pattern with two positional integer arguments, and the backslash keeps
     * Kotlin from reading $d as a template. For example, formatting it with 3 and 10 gives "已选择 3
     * / 10".
     */
    override fun selectedCount(): String {
        return "已选择 %1\$d / %2\$d"
    }

    override fun searchHint(): String {
        return "搜索..."
    }
}
