/*
 * Null-tolerant string checks: isEmpty treats null and "" alike, and isEquals counts two nulls as
 * equal.
 */
package com.dalsaria.flames.provider.dal.util;

public class TextUtil {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
