/*
 * Pairs a list row's payload with the view type that picks its layout.
 */
package com.galmeto.meshow.dynamic;

/**
 * A row of a list of dynamics: what it shows (data, a ServerConfig for a post) and its view type.
 */
public class DynamicItem {
    public Object data;
    public int viewType;
}
