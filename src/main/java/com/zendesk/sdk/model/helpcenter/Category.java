package com.zendesk.sdk.model.helpcenter;

/**
 * A Help Center category, as part of a SearchArticle.
 */
public class Category {

    private String name;

    public String getName() {
        return name;
    }
}
