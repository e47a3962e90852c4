/*
 * Changes a NearbyActor in place and returns the same object, so the caller can use either
 * reference.
 */
package com.galmeto.kkcommon.structfix;

import com.galmeto.kkcommon.struct.NearbyActor;

public class StructFixer {

    /**
     * A null actor throws NullPointerException.
     */
    public NearbyActor fix(NearbyActor actor) {
        // type 8 with sub-type 107 is remapped to 6856
        if (actor.roomType == 8 && actor.subType == 107) {
            actor.roomType = 6856;
        }
        return actor;
    }

}
