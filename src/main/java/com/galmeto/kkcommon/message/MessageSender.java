/*
 * Implemented by MessageConnection, whose send checks first that the socket is connected.
 */
package com.galmeto.kkcommon.message;

/**
 * Puts one outgoing message on the room's socket. A socket that is not open throws
 * WebsocketNotConnectedException.
 */
public interface MessageSender {
	void send(String message);
}
