/*
 * Lets a local message travel as a finished HttpTask. getId supplies the type through a chain of
 * overridable getters, and createResult supplies the holder. The null url marks that nothing is
 * sent.
 */
package com.galmeto.kkcommon.server.task.command;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.parser.ResultHolder;
import com.galmeto.kkcommon.task.HttpTask;

/**
 * A message that goes through CallbackManager like a finished HttpTask, without a request: its id
 * is the command type, and its result is the ResultHolder it creates.
 */
public abstract class Command extends HttpTask<BaseParser> {

	/** The command's type, which callbacks see as the result's flag. */
	public int getCommandType() {
		return getResultCode();
	}

	// Other names of the command type: a subclass overrides any one of them, and each default
	// falls through to the next, so getId() returns the overridden value.

	public int getResultCode() {
		return getType();
	}

	public int getType() {
		return getMessageType();
	}

	public int getMessageType() {
		// The chain ends here, so a command that overrides none of the getters has type 0.
		return 0;
	}

	public ResultHolder createHolder() {
		return new ResultHolder();
	}

	@Override
	public int getId() {
		// For example, a subclass that overrides only getType to return 5 gets 5 here.
		return getCommandType();
	}

	@Override
	public BaseParser createResult() {
		// Compiles only because ResultHolder is a BaseParser; subclasses change the holder by
		// overriding createHolder, not this method.
		return createHolder();
	}

	/** A command is sent to no server. */
	@Override
	public String getUrl() {
		return null;
	}
}
