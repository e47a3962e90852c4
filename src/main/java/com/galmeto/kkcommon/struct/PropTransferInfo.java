/*
 * Pairs an actor with the props they hold, once under named fields and once under the fields the
 * props panel reads. The two sets are filled independently.
 */
package com.galmeto.kkcommon.struct;

import java.util.ArrayList;

/**
 * One side of a prop transfer: the actor and the props they hold.
 */
public class PropTransferInfo {
    public long actorId;
    public ArrayList<PropInfo> propList;

    /** The actor (a) and their buffs and debuffs (b), as the PK props panel reads them. */
    public long a;
    public ArrayList<PropInfo> b;
}
