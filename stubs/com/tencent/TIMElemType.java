// Stand-in for the Tencent IM SDK (which can't be had here): the kinds of a message's elements.
package com.tencent;

public enum TIMElemType {
    Text, Face, Image, Custom
}
