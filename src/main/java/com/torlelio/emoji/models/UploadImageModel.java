/*
 * Mutable holder for a post's date, description and image string, each with a getter and setter;
 * the fields are package-private, so code in the same package can also reach them directly.
 */
package com.torlelio.emoji.models;

public class UploadImageModel {
    String Date, Description, postImg;

    public UploadImageModel(String date, String description, String postImg) {
        Date = date;
        Description = description;
        this.postImg = postImg;
    }

    public void setDescription(String description) {
        Description = description;

    }

    public void setDate(String date) {
        Date = date;
    }

    public void setPostImg(String postImg) {
        this.postImg = postImg;
    }

    public String getDescription() {
        return Description;
    }

    public String getDate() {
        return Date;
    }

    public String getPostImg() {
        return postImg;
    }

}
