package com.zendesk.sdk.util;

public class StringUtils {

    /**
     * @return true if the string is neither null nor empty
     */
    public static boolean hasLength(String string) {
        return string != null && string.length() > 0;
    }
}
