package com.zendesk.sdk.util;

import java.util.ArrayList;
import java.util.List;

public class CollectionUtils {

    /**
     * @return a new list with the elements of both lists, first then second; null lists count as
     * empty
     */
    public static List<String> combineLists(List<String> first, List<String> second) {
        List<String> combined = new ArrayList<String>();
        if (first != null) {
            combined.addAll(first);
        }
        if (second != null) {
            combined.addAll(second);
        }
        return combined;
    }
}
