/*
 * Holds one value, the address of a finished transfer, which is set and read through a plain
 * getter and setter with no checks.
 */
package com.galmeto.kkcommon.net.transfer;

/**
 * The outcome of a finished transfer (a download): the address it came from.
 */
public class TransferResult {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
