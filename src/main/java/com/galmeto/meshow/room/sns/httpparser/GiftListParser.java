/*
 * Reads a gift-stock reply. For each giftId in the gifts array it looks up the full Gift from the
 * GiftManager singleton and builds a StockGift carrying that gift's id, name, price and unit plus
 * the count from the reply. Results are read through getGifts() after parse().
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftListParser extends BaseParser{

	private List<StockGift> gifts;
	@Override
	public long parse(String jsonStr) {
		// Kept as -1 when TagCode is absent. After TagCode "0" is read successfully, a later
		// exception still returns 0 with a partial list.
		long tag = -1;
		try{
			json = new JSONObject(jsonStr);
			if(json.has("TagCode")){
				String TagCodeStr = json.getString("TagCode");
				
	            if (TagCodeStr != null)
	                tag = Long.parseLong(TagCodeStr);
				
	            if (tag != 0)
	                return tag;
	            
				JSONArray jTmp = json.optJSONArray("gifts");
				
				if(jTmp != null){
					// gifts is only created when TagCode is 0 and the array is present, so
					// getGifts() can return null. Each such parse replaces the list.
					gifts = new ArrayList<StockGift>();
					for(int i = 0;i < jTmp.length(); ++i){

						JSONObject jobj = jTmp.getJSONObject(i);
						int giftId = jobj.optInt("giftId");
						Gift gift = GiftManager.getInstance().getGift(giftId);
						if(gift != null){
							StockGift stockgift = new StockGift();
	                        stockgift.setId(gift.getId());
	                        stockgift.setName(gift.getName());
	                        stockgift.setPrice(gift.getPrice());
	                        stockgift.setUnit(gift.getUnit());
	                        stockgift.setCount((long) jobj.optInt("count"));
	                        gifts.add(stockgift);
						}else{
		                    Logger.e("NewbieTaskFinishParser", "can not find gift detail by id => " + giftId);

						}
					}
				}
				
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return tag;
	}

	public List<StockGift> getGifts(){
		return gifts;
	}
}
