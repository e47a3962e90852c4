/*
 * Has no fields; a fixed serialVersionUID keeps serialized copies readable.
 */
package com.galmeto.kkcommon.model;

import java.io.Serializable;

/**
 * A side entry of the app configuration.
 */
public class SideInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
