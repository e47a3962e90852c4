/*
 * Both lists start empty, and both are public for direct use. release clears them in place rather
 * than replacing them.
 */
package com.galmeto.kkcommon.struct;

import java.util.ArrayList;

/**
 * Data a screen keeps between loads: the items shown and the extra items that go with them.
 */
public class CacheState {

    public ArrayList<CacheInfo> dataList = new ArrayList<CacheInfo>();
    public ArrayList<CacheInfo> extraList = new ArrayList<CacheInfo>();

    /** Empties both lists. */
    public void release() {
        // The fields are public and may have been set to null, hence the checks.
        if (dataList != null) {
            dataList.clear();
        }
        if (extraList != null) {
            extraList.clear();
        }
    }
}
