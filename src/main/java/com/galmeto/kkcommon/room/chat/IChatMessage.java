/*
 * Lets game-room rows implement bindViewHolder, to which bindView forwards. Its NameFormatter
 * inherits NickFormatter's static truncate and adds nothing of its own.
 */
package com.galmeto.kkcommon.room.chat;

/**
 * A chat row under the names the game room's rows use: it binds to its holder (bindViewHolder,
 * which is its bindView); AvatarBinder is the chat rows' avatar binder, NameFormatter shortens
 * names as ChatTextUtil does.
 */
public interface IChatMessage<T> extends ChatItem<T> {

	void bindViewHolder(T holder);

	@Override
	default void bindView(T holder) {
		bindViewHolder(holder);
	}

	/** truncate(name, max): the name cut to max characters. */
	class NameFormatter extends ChatTextUtil.NickFormatter {
	}
}
