/*
 * A plain holder of an id and a version with getters and setters; both stay 0 until set.
 */
package com.galmeto.meshow.room.struct;

/**
 * An emoticon package offered in rooms: its id and the version of its files (kept on disk under
 * the package id).
 */
public class EmoPackage {

    private int id;
    private int version;

    public int getId() {
        return id;
    }

    public int getVersion() {
        return version;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
