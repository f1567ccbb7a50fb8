package com.renrato.newapp.ui.shortcut.model;

/**
 * A row of the home list; the shortcut grid is drawn in the first row.
 */
public class MainModel {

    private int position;
    private String title;

    public MainModel(int position, String title) {
        this.position = position;
        this.title = title;
    }
}
