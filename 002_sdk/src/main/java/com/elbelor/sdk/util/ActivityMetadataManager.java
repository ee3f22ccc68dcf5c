/*
 * Holds objects per class so a caller can store one, get back an integer index, and later take it
 * out again by class and index. Each class name has its own counter and its own index-to-object
 * map, both created lazily in putMetadata; popMetadata only reads and removes, and returns null
 * before any put.
 */
package com.elbelor.sdk.util;

import java.util.HashMap;

public final class ActivityMetadataManager {

    private static HashMap<String, HashMap<Integer, Object>> metadataMap = null;
    private static HashMap<String, Integer> metadataIndex = null;

    public static int putMetadata(Class<?> cls, Object metadata) {
        if (metadata == null) {
            return -1;
        }

        // Both maps are created together, so checking one of them is enough.
        if (metadataMap == null) {
            metadataMap = new HashMap<String, HashMap<Integer, Object>>();
            metadataIndex = new HashMap<String, Integer>();
        }

        String metadataClassName = cls.getName();

        Integer lastIndex = metadataIndex.get(metadataClassName);
        // Indexes count up per class and are never reused: the first put for a class gives 0 and
        // the next gives 1, even if 0 was popped in between.
        int nextIndex = (lastIndex != null) ? lastIndex.intValue() + 1 : 0;
        metadataIndex.put(metadataClassName, nextIndex);

        HashMap<Integer, Object> metadataByIndex = metadataMap.get(metadataClassName);
        if (metadataByIndex == null) {
            metadataByIndex = new HashMap<Integer, Object>();
            metadataMap.put(metadataClassName, metadataByIndex);
        }

        metadataByIndex.put(nextIndex, metadata);
        return nextIndex;
    }

    public static Object popMetadata(Class<?> cls, int index) {
        if (metadataMap == null) {
            return null;
        }

        String metadataClassName = cls.getName();
        HashMap<Integer, Object> metadataByIndex = metadataMap.get(metadataClassName);
        if (metadataByIndex != null) {
            Object metadata = metadataByIndex.get(index);
            if (metadata != null) {
                metadataByIndex.remove(index);
            }
            return metadata;
        }

        return null;
    }
}
