package com.zendesk.sdk.model.helpcenter;

/**
 * A search result: the article with the category and section it is filed under.
 */
public class SearchArticle {

    private Article article;
    private Category category;
    private Section section;

    public Article getArticle() {
        return article;
    }

    public Category getCategory() {
        return category;
    }

    public Section getSection() {
        return section;
    }
}
