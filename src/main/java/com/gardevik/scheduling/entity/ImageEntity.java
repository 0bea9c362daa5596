package com.gardevik.scheduling.entity;

/**
 * One cell of an image grid: path is a url or local file path; add marks the "add image" cell
 * instead of a picture.
 */
public class ImageEntity {

    private String path;
    private boolean add;

    public ImageEntity(String path, boolean add) {
        this.path = path;
        this.add = add;
    }

    public String getPath() {
        return path;
    }

    public boolean isAdd() {
        return add;
    }
}
