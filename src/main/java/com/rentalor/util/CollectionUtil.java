/*
 * Null-safe emptiness check for any collection, where null counts as empty.
 */
package com.rentalor.util;

import java.util.Collection;

/**
 * 描述：集合工具
 */
public class CollectionUtil {

    /** null或者没有元素 */
    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }
}
