/*
 * Emptiness tests that treat null as empty, so callers need no separate null check.
 */
package com.bravelix.base.utils;

import java.util.Collection;

/**
 * Null-safe emptiness checks for collections.
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
