package me.zhouzhuo810.magpiex.ui.widget.b; public interface c_2 {}
