/*
 * Serializable value object for one show whose public fields are filled partly by one of two
 * constructors; any field a constructor doesn't take stays null or 0.
 */
package com.torlelio.emoji.models;

import java.io.Serializable;

import org.json.JSONArray;

public class ShowsModel implements Serializable {
    /**
     * Fixed id; Java deserialization rejects data written under a different id.
     */
    private static final long serialVersionUID = 1L;

    public String _id;

    public String name;
    public String availability_message;
    public String meta_description;
    public String slug;
    public String img_path_detail;
    public String img_path_banner;
    public String show_poster;
    public String show_detail_poster;
    public int ImagePoster;
    public JSONArray arrEmojis;

    /**
     * The overloads differ only in how many Strings they take. Five picks this one, which sets
     * availability_message but leaves both poster fields null; six picks the next, which does the
     * reverse.
     */
    public ShowsModel(String _id, String availability_message, String meta_description, String name, String slug) {
        this._id = _id;
        this.availability_message = availability_message;
        this.meta_description = meta_description;
        this.name = name;
        this.slug = slug;
    }

    public ShowsModel(String _id, String meta_description, String name, String slug, String show_poster, String show_detail_poster) {
        this._id = _id;
        this.meta_description = meta_description;
        this.name = name;
        this.slug = slug;
        this.show_poster = show_poster;
        this.show_detail_poster = show_detail_poster;
    }
}
