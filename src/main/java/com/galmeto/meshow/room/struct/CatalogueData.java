/*
 * A holder of public fields. rooms starts as an empty list, so it is non-null unless set
 * otherwise.
 */
package com.galmeto.meshow.room.struct;

import com.galmeto.kkcommon.struct.NearbyActor;

import java.util.ArrayList;

/**
 * One page of a catalogue's rooms and the catalogue's room total.
 */
public class CatalogueData {
    public int total;
    public ArrayList<NearbyActor> rooms = new ArrayList<NearbyActor>();
}
