/*
 * Lists string codes for a machine's connection way, from NET "0" to PLC "4", as a parameter
 * annotation kept only in source, so it is absent at runtime and enforces nothing.
 */
package com.belnoria.xiaozhuge.module.machinemanage.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.PARAMETER)
public @interface MacConnectWay {
    String NET = "0";
    String SERIAL_PORT = "1";
    String IO = "2";
    String NOT_NET = "3";
    String PLC = "4";
}
