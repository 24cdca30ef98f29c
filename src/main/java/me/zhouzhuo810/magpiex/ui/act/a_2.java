package me.zhouzhuo810.magpiex.ui.act;
public abstract class a_2 extends BaseActivity {
}
