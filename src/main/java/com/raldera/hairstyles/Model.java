/*
 * Holds one style's fields as immutable strings, stored exactly as passed in, including the like
 * count. It is Serializable so that a whole Model can travel in an Intent extra. cat_id and type
 * are stored but have no getter.
 */
package com.raldera.hairstyles;

import java.io.Serializable;

/**
 * One hair style as the web service sends it; passed between screens in the "list" extra.
 */
public class Model implements Serializable {
    private final String id;
    private final String cat_id;
    private final String title;
    private final String type;
    private final String img;
    private final String posted_by;
    private final String status;
    private final String user;
    /**
     * The like count is text, so a caller that needs a number must parse it.
     */
    private final String likes;

    /**
     * All arguments are strings taken by position, so swapping two of them still compiles; callers
     * must keep this order.
     */
    public Model(String id, String cat_id, String title, String type, String img, String posted_by,
                 String status, String user, String likes) {
        this.id = id;
        this.cat_id = cat_id;
        this.title = title;
        this.type = type;
        this.img = img;
        this.posted_by = posted_by;
        this.status = status;
        this.user = user;
        this.likes = likes;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getPosted_by() {
        return posted_by;
    }

    public String getStatus() {
        return status;
    }

    public String getUser() {
        return user;
    }

    public String getLikes() {
        return likes;
    }
}
