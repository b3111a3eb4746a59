/*
 * Plain data holder for one emoji entry: public fields, no behavior.
 */
package com.torlelio.emoji.models;

public class Emoji {
    public String _id;
    public String slung;
    public Object data;
    public String filename;
    public String imageUrl;
    public String category_name;
}
