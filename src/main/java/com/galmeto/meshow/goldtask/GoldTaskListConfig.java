/*
 * Adds a package-private pageSize, set to 20, to GoldTaskViewHolder.
 */
package com.galmeto.meshow.goldtask;

public class GoldTaskListConfig extends GoldTaskViewHolder {
    int pageSize = 20;
}
