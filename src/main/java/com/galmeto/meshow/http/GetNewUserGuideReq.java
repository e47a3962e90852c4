/*
 * Requests the new-user guide from SnsUrlBuilder.getNewUserGuideUrl and parses the reply into a
 * CataListInfo that holds a list of NewUserGuideCata. The constructor takes only a typed callback
 * and no Context.
 */
package com.galmeto.meshow.http;

import android.support.annotation.Keep;

import com.galmeto.kkcommon.parser.GenericParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.meshow.room.sns.SnsUrlBuilder;
import com.galmeto.meshow.struct.NewUserGuideCata;

import java.util.List;

public class GetNewUserGuideReq extends NonBlockingTask {

    public GetNewUserGuideReq(Callback2<GenericParser<CataListInfo>> callback) {
        super(callback);
    }


    @Override
    public String getUrl() {
        return SnsUrlBuilder.getNewUserGuideUrl();
    }

    @Override
    public GenericParser<CataListInfo> createResult() {
        // The empty braces create an anonymous subclass, so CataListInfo is kept in its generic
        // superclass and can be read at runtime.
        return new GenericParser<CataListInfo>() {
        };
    }


    @Override
    public int getId() {
        return 51090305;
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }

    @Keep
    public class CataListInfo {

        public List<NewUserGuideCata> cataList;

    }

}
