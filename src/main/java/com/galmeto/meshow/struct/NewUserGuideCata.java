/*
 * Plain fields filled by gson by matching names; posterPath is stored as given.
 */
package com.galmeto.meshow.struct;

/**
 * A category of the new-user guide, read from the guide response by gson: type 1 is the hot
 * rooms, 2 the rooms nearby, others the catalogue cataId.
 */
public class NewUserGuideCata {
    public int type;
    public int cataId;
    public String title;
    public String desc;
    public String posterPath;
}
