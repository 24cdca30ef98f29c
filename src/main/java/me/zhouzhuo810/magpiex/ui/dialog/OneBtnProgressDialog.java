package me.zhouzhuo810.magpiex.ui.dialog; public class OneBtnProgressDialog extends android.app.Dialog { public OneBtnProgressDialog(android.content.Context c){super(c);} }
