package com.brivivel.model;

/**
 * One gallery photo: its id, the thumbnail URI shown in the grids and the full image URI shown in
 * the pager.
 */
public class CategoryItem {
    public String id;
    public String imgThumbUrl;
    public String imgFullUrl;

    public CategoryItem(String id, String imgThumbUrl, String imgFullUrl) {
        this.id = id;
        this.imgThumbUrl = imgThumbUrl;
        this.imgFullUrl = imgFullUrl;
    }
}
