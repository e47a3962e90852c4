package com.galmeto.meshow.struct;

/**
 * A plate (板块) of the home page: its title, id, icon and where it is placed.
 */
public class HomeItem {
    public int titleId;
    public String titleName;
    public String icon;
    /** Sort position; plates without one go to 100. */
    public int position;
}
