/*
 * Asks for the one-to-one actor list with 51070130 and no parameters, through EntranceTask with a
 * null context, and reads the reply into a new OneToOneActorListParser.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.EntranceTask;
import com.galmeto.meshow.room.sns.httpparser.OneToOneActorListParser;

/**
 * The actors who take one-to-one video calls, with their price. FuncTag not known from the code.
 */
public class GetOneToOneActorsReq extends EntranceTask<OneToOneActorListParser> {
    public GetOneToOneActorsReq(Callback2<OneToOneActorListParser> callback) {
        super(null, callback, 51070130);
    }

    @Override
    public OneToOneActorListParser createResult() {
        return new OneToOneActorListParser();
    }
}
