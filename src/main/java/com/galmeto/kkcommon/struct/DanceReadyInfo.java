/*
 * The fixed name "ready" gives the zip "ready.zip" and the folder "ready/" under the dance
 * directory.
 */
package com.galmeto.kkcommon.struct;

import java.util.List;

/**
 * The dance package the dance activity needs before it starts, with its items.
 */
public class DanceReadyInfo extends DanceZipInfo {
    public List<DanceReadyItem> items;

    @Override
    public String getName() {
        return "ready";
    }
}
