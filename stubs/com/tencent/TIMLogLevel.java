// Stand-in for the Tencent IM SDK (which can't be had here): how much the SDK logs.
package com.tencent;

public enum TIMLogLevel {
    OFF, DEBUG
}
