/*
 * A plate's fields, with identity by id alone: equals and hashCode ignore every other field, so
 * two items with different titles but the same id count as one in sets and maps.
 */
package com.galmeto.meshow.struct;

/**
 * A plate (板块, a channel tab) of the home page: its id (also the type that picks its page:
 * -1 hot, 16 recommend, 42 city, any other a channel), title, icon, place and sort weight.
 * Two items of one id are the same plate.
 */
public class HomeItem {
    public int id;
    public int type;
    public String title;
    public String subtitle;
    public String icon;
    public int iconRes;
    /** Sort position; plates without one go to 100. */
    public int order;
    public int weight;

    public HomeItem() {
    }

    /**
     * id and type both get the given value, so an item made this way equals any other item whose
     * id is that type.
     */
    public HomeItem(int type, String title) {
        this.id = type;
        this.type = type;
        this.title = title;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HomeItem && ((HomeItem) o).id == id;
    }

    @Override
    public int hashCode() {
        // Agrees with equals, which compares only id.
        return id;
    }
}
