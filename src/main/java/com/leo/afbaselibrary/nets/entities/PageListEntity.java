package com.leo.afbaselibrary.nets.entities;

import java.util.List;

/**
 * One page of a paged list as the server returns it.
 */
public class PageListEntity<T> {

    private List<T> content;
    private int totalPages;

    public List<T> getContent() {
        return content;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
