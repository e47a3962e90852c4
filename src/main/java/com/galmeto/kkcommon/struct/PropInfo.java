/*
 * Holds a prop in two field sets: named fields for the prop's id, name, unit, icon, held count and
 * time left, and a separate set the PK props panel and box awards read. Nothing here copies
 * between the two sets.
 */
package com.galmeto.kkcommon.struct;

/**
 * A prop (道具) and how many of it are held / how long it has left.
 */
public class PropInfo {
    public long propId;
    public String name;
    public String unit;
    public int count;
    public String icon;
    public long leftTime;

    // The prop as the PK props panel reads it: a its id, b its name, d how many are held, e its
    // icon's address, f 1 a buff (for one's own side) or 2 a debuff (for the other), g its effect
    // in percent, h how long it works (ms), i what it does, j the time it has left (ms).
    public long a;
    public String b;
    public int d;
    public String e;
    public int f;
    public int g;
    public long h;
    public String i;
    public long j;

	/** The kind of the award a box gave (c, beside a, b, d, e). */
	public int c;
}
