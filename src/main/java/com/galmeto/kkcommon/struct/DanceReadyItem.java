/*
 * Using the id as the name means id 4 gives "4.zip", unpacked into "4/".
 */
package com.galmeto.kkcommon.struct;

/**
 * One item zip of the dance package, unpacked into a folder named by its id.
 */
public class DanceReadyItem extends DanceZipInfo {
    public long id;

    @Override
    public String getName() {
        return String.valueOf(id);
    }
}
