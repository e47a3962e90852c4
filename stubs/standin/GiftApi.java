/*
 * The API stand-in's gift list (part of the API stand-in, see ApiServer): FuncTag 10005017
 * answers the gifts of "gifts" in the data file as GiftListParser reads them: TagCode 0,
 * giftVersion, giftListResourceURL (JSON text of the url prefixes and suffixes of the gifts'
 * icons, served from the images folder as gift_ID.png, and of their animations, gift_ID.gif),
 * iconUrl (JSON text of the mark icons: none) and giftList (each gift: giftId, giftName, unit,
 * sendPrice, catalogId and catalogName of its tab, valid 1). The room stand-in's gifts (RoomGift)
 * are these.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class GiftApi implements ApiServer.Area {

    private final ApiServer api;

    GiftApi(ApiServer api) {
        this.api = api;
    }

    @Override
    public JsonObject answer(int funcTag, JsonObject params) {
        if (funcTag != 10005017) {
            return null;
        }
        JsonObject urls = new JsonObject();
        urls.addProperty("androidIcon_preURL", api.address() + "/images/gift_");
        urls.addProperty("androidIcon_sufURL", ".png");
        urls.addProperty("androidGif_preURL", api.address() + "/images/gift_");
        urls.addProperty("androidGif_sufURL", ".gif");
        JsonObject reply = ApiServer.code("0");
        reply.add("giftVersion", api.data("gifts").get("giftVersion"));
        reply.addProperty("giftListResourceURL", urls.toString());
        reply.addProperty("iconUrl", "[]");
        reply.add("giftList", api.data("gifts").get("list"));
        return reply;
    }

    /** The gift of that id in the data file, or null. */
    static JsonObject gift(ApiServer api, int giftId) {
        for (JsonElement e : api.data("gifts").getAsJsonArray("list")) {
            if (e.getAsJsonObject().get("giftId").getAsInt() == giftId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The address of the gift's animation, as the gift list gives it (prefix + id + suffix). */
    static String animationUrl(ApiServer api, int giftId) {
        return api.address() + "/images/gift_" + giftId + ".gif";
    }
}
