package com.bm.engine.view.album;

/**
 * Settings of the picture choosers.
 */
public class MultiImageConfig {

    /** How many pictures a picture grid takes; at that many its "add" cell goes away. */
    public static int minNum = 6;
}
