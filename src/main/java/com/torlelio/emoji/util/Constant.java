package com.torlelio.emoji.util;

/**
 * Addresses of the media server and the keyboard's refresh action. The server's base address is
 * read once from the system property "colliemoji.server" and defaults to this machine.
 */
public class Constant {
    public static final String SERVER = System.getProperty("colliemoji.server", "http://localhost:8080/");
    public static final String Latest_media_api = SERVER + "latest_media";
    public static final String category_emojies = SERVER + "category/";
    public static final String pet_wall = SERVER + "petwall";
    // Sent as the "Authentication" header with every category request.
    public static final String HEADER = "CollieMoji-Media-Token";
    public static final String UPDATEEMOJI = "com.torlelio.emoji.UPDATEEMOJI";
}
