/*
 * Plain holder for one keyed resource: the raw value text sits beside the ResourceItem list parsed
 * from it, with a version.
 */
package com.galmeto.kkcommon.struct;

import java.util.ArrayList;

/**
 * A keyed resource: raw value text, description, version and the items parsed from the value.
 */
public class ResourceList {
    public String key;
    public String value;
    public String des;
    public long version;
    public ArrayList<ResourceItem> list;
}
