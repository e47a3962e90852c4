/*
 * Has no fields; a fixed serialVersionUID keeps serialized copies readable.
 */
package com.galmeto.kkcommon.model;

import java.io.Serializable;

/**
 * A menu entry of the app configuration.
 */
public class MenuInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
