/*
 * Lets a controller go back to its initial look when a cached player is reused.
 */
package com.galmeto.meshow.dynamic;

/**
 * A video controller that can go back to its first look, for a player taken up again from the
 * cache.
 */
public interface ResettableController {

    void reset();
}
