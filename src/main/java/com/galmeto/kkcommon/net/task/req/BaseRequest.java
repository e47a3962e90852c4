/*
 * Maps Command's message type to getRequestType, which is 0 unless a subclass overrides it.
 */
package com.galmeto.kkcommon.net.task.req;

import com.galmeto.kkcommon.server.task.command.Command;

/**
 * A command named by its request type: it goes through CallbackManager to the registered callbacks
 * without reaching a server, and they see the request type as the result's type.
 */
public abstract class BaseRequest extends Command {

    /** The request type; a subclass overrides it. */
    public int getRequestType() {
        return 0;
    }

    @Override
    public int getMessageType() {
        // Overriding getMessageType in a subclass would skip getRequestType.
        return getRequestType();
    }
}
