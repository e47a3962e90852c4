package com.galmeto.kkcommon.task;

import com.galmeto.kkcommon.parser.BaseParser;

/** The callback of a request that handles some result codes itself (the request says which). */
public interface RequestCallback<T extends BaseParser> extends Callback2<T> {
}
