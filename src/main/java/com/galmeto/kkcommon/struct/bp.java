/*
 * Plain holder for one emotion entry: its id, name and picture address.
 */
package com.galmeto.kkcommon.struct;

/** An emotion of the chat header's emotion row: its id, name and picture. */
public class bp {
    public int id;
    public String name;
    public String url;
}
