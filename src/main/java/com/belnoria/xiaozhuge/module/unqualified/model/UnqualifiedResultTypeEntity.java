/*
 * Declares an empty class with no fields or methods.
 */
package com.belnoria.xiaozhuge.module.unqualified.model;

public class UnqualifiedResultTypeEntity {

}
