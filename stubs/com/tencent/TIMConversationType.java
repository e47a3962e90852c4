// Stand-in for the Tencent IM SDK (which can't be had here): the kinds of conversation; the app
// has one-to-one ones only.
package com.tencent;

public enum TIMConversationType {
    C2C
}
