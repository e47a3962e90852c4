package com.galmeto.meshow.struct;

/**
 * A category of the new-user guide, read from the guide response by gson.
 */
public class NewUserGuideCata {
}
