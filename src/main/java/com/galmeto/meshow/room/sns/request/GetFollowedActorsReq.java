/*
 * Pages the user's followed actors who are live, under FuncTag 51070111, using start and count. It
 * passes a null Context and reads the reply with FollowedActorsParser.
 */
package com.galmeto.meshow.room.sns.request;

import com.galmeto.kkcommon.net.http.parser.FollowedActorsParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.EntranceTask;

/**
 * The signed-in user's followed actors who are live now, from start, count of them, with how many there are. FuncTag not known from the code.
 */
public class GetFollowedActorsReq extends EntranceTask<FollowedActorsParser> {
    /**
     * The callback comes first here, before start and count.
     */
    public GetFollowedActorsReq(Callback2<FollowedActorsParser> callback, int start, int count) {
        super(null, callback, 51070111, "start", start, "count", count);
    }

    @Override
    public FollowedActorsParser createResult() {
        return new FollowedActorsParser();
    }
}
