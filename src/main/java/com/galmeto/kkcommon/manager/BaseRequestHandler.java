/*
 * Abstract live component returned by getLiveHandler: it reports type LIVE and is set up through
 * prepare.
 */
package com.galmeto.kkcommon.manager;

import android.content.Context;

import com.galmeto.kkcommon.struct.ServerConfig;

public abstract class BaseRequestHandler extends ComponentBase {
    public abstract void prepare(ServerConfig serverConfig, Context context);

    @Override
    public int getType() {
        return ComponentType.LIVE;
    }
}
