/*
 * A plain holder with one getter and setter per column; it checks nothing, so every text field
 * stays null and the id stays 0 until set.
 */
package com.fenletix.eacs.guidelines.search;

/**
 * One row of the search_base table: the page's path and the texts that a search looks in.
 */
public class SearchBase {

    private long id;
    /**
     * Values are kept exactly as the caller passed them; no trimming or case change happens here,
     * so matching rules belong to the search code.
     */
    private String path;
    private String searchableText;
    private String keywords;
    private String subject;
    private String title;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSearchableText() {
        return searchableText;
    }

    public void setSearchableText(String searchableText) {
        this.searchableText = searchableText;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
