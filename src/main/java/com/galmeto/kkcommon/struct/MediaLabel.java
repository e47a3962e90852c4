/*
 * A dynamic's label: its numeric id and display name.
 */
package com.galmeto.kkcommon.struct;

public class MediaLabel {
    public int id;
    public String name;
}
