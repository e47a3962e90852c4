// Stand-in for the Tencent IM SDK (which can't be had here): told of the messages that arrive for
// the signed-in user, on the main thread.
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    /** True when the listener has taken the messages and later listeners need not see them. */
    boolean onNewMessages(List<TIMMessage> messages);
}
