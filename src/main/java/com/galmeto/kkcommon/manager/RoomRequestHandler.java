/*
 * Abstract player component returned by ComponentManager.getPlayerHandler: it reports type PLAYER
 * and supplies video info handling, a media data source, lookup of a ServerTask by request flag
 * and text, and adding and removing URLs.
 */
package com.galmeto.kkcommon.manager;

import android.content.Context;

import com.galmeto.kkcommon.media.MediaSource;
import com.galmeto.kkcommon.server.ServerTask;
import com.galmeto.kkcommon.struct.NearbyActor;

public abstract class RoomRequestHandler extends ComponentBase {

    public abstract void handleVideoInfo(NearbyActor p_nearbyActor);


    /**
     * 获取数据源
     **/
    public abstract MediaSource createDataSource(Context p_context);


    /**
     * 找到对应的处理
     *
     * @param flag 请求标识
     * @param info 信息
     * @return 返回找到的ServerTask
     */
    public abstract ServerTask findItem(int flag, String info);

    /**
     * 同上
     *
     * @param flag 请求标识
     * @param info 信息
     */
    public abstract ServerTask findItemWithExtra(int flag, String info, String lang);


    public abstract void setUrl(String p_value);

    public abstract void removeUrl(String p_value);

    @Override
    public int getType() {
        return ComponentType.PLAYER;
    }

}
