package me.zhouzhuo810.magpiex.ui.act;

/**
 * The base activity under the name the screens' bases extend ({@code XBaseActivity}); all of its
 * behaviour is {@link BaseActivity}'s.
 */
public abstract class a_2 extends BaseActivity {
}
