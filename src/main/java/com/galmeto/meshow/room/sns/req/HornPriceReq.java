/*
 * Asks for the horn price with 10005102 and no parameters through EntranceTask with a null
 * context, and reads the reply into a new HornPriceParser.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.EntranceTask;
import com.galmeto.meshow.room.sns.httpparser.HornPriceParser;

/** What a horn costs. FuncTag not known from the code. */
public class HornPriceReq extends EntranceTask<HornPriceParser> {
	public HornPriceReq(Callback2<HornPriceParser> callback) {
		super(null, callback, 10005102);
	}

	@Override
	public HornPriceParser createResult() {
		return new HornPriceParser();
	}
}
