package com.galmeto.kkcommon.struct;

/**
 * Server settings handed to a live request handler before it starts.
 */
public class ServerConfig {
}
