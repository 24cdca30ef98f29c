package me.zhouzhuo810.magpiex.ui.dialog; public class TwoBtnTextDialog extends android.app.Dialog { public TwoBtnTextDialog(android.content.Context c){super(c);} }
