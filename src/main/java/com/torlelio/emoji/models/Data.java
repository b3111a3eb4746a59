package com.torlelio.emoji.models;

/**
 * One emoji in a grid: its drawable resource id and a label.
 */
public class Data {
    int imageID;
    String name;

    public Data(int imageID, String name) {
        this.imageID = imageID;
        this.name = name;
    }

    public int getImageID() {
        return imageID;
    }
}
