package com.example.ayurnew.models;

import java.io.Serializable;

/**
 * One page image of a document, by its file path.
 */
public class DetailItem implements Serializable {
    private final String path;

    public DetailItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
