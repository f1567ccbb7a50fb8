package com.renrato.newapp.ui.shortcut.model;

import java.io.Serializable;

/**
 * One application tile of the shortcut lists. state 0: in the user's shortcuts; 1: can be added.
 * Kept in ACache as part of a serialised list, so the fields and serialVersionUID stay fixed.
 */
public class ApplyTable implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String id;
    private String type;
    private String url;
    private int index;
    private boolean fixed;
    private int imgRes;
    private int state;

    public ApplyTable(String name, String id, String type, String url, int index, boolean fixed, int imgRes, int state) {
        this.name = name;
        this.id = id;
        this.type = type;
        this.url = url;
        this.index = index;
        this.fixed = fixed;
        this.imgRes = imgRes;
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public int getIndex() {
        return index;
    }

    public boolean getFixed() {
        return fixed;
    }

    public int getImgRes() {
        return imgRes;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        // the callers filter lists by the name in this text
        return "ApplyTable{name='" + name + "', id='" + id + "', type='" + type + "', state=" + state + '}';
    }
}
