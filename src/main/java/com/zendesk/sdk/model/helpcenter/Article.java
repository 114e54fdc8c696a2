package com.zendesk.sdk.model.helpcenter;

/**
 * A Help Center article, as part of a SearchArticle.
 */
public class Article {

    private String name;

    public String getName() {
        return name;
    }
}
