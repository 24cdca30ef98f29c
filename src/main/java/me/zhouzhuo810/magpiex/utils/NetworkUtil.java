package me.zhouzhuo810.magpiex.utils; public class NetworkUtil {}
