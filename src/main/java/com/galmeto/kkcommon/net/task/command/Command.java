/*
 * Chains alias methods so a subclass overrides whichever name it likes: getMessageType calls
 * getTaskType, which calls getCommandId; createHolder calls buildResult; getParser calls
 * createParser, which calls createResult.
 */
package com.galmeto.kkcommon.net.task.command;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.parser.ResultHolder;

/**
 * A kkcommon.server.task.command.Command under more names: its type may also be given as
 * getTaskType or getCommandId, its result as buildResult; createParser is its result too.
 */
public abstract class Command extends com.galmeto.kkcommon.server.task.command.Command {

    @Override
    public int getMessageType() {
        return getTaskType();
    }

    public int getTaskType() {
        return getCommandId();
    }

    public int getCommandId() {
        // With none of the three type methods overridden, the message type is 0.
        return 0;
    }

    @Override
    public ResultHolder createHolder() {
        // A subclass that overrides createHolder itself bypasses buildResult.
        return buildResult();
    }

    public ResultHolder buildResult() {
        return new ResultHolder();
    }

    public BaseParser createParser() {
        return createResult();
    }

    /** Whether the command is to be dispatched at all; a disabled one is dropped. */
    public boolean isEnabled() {
        return true;
    }

    /** Same as createParser(). */
    public BaseParser getParser() {
        return createParser();
    }
}
