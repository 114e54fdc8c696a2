package com.zendesk.sdk.model.helpcenter;

/**
 * A Help Center section, as part of a SearchArticle.
 */
public class Section {

    private String name;

    public String getName() {
        return name;
    }
}
