// Stand-in for the WebSocket client's "not connected" exception as a shrunk build names it
// (org.a.c.g): it is the served Java-WebSocket's WebsocketNotConnectedException, which the room's
// MessageConnection throws under this name when a message is sent on a socket that is not open.
package org.a.c;

import org.java_websocket.exceptions.WebsocketNotConnectedException;

public class g extends WebsocketNotConnectedException {
}
