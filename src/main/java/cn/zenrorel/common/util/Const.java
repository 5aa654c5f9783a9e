/*
 * Holds a shared constant, a page size kept as a decimal string.
 */
package cn.zenrorel.common.util;

public class Const {

    public static final String MAX_PAGE_SIZE = "2000";
}
