/*
 * Turns the "artistList" entry of a JSON response into ArtistInfo objects, which getArtists
 * returns once parseArtists has run. The entry is read as a string and parsed again as a JSON
 * array. Each element is mapped field by field, and only entries with a positive artistId are
 * kept.
 */
package com.galmeto.meshow.room.sns.date;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.meshow.room.struct.ArtistInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArtistListParser extends BaseParser {

    /**
     * Filled by parseArtists. The list is created only in the constructor, so a second parse
     * appends to it rather than replacing it.
     */
    public ArrayList<ArtistInfo> artists;
    public long resultCode;

    public ArtistListParser(JSONObject jsonObject) {
        super(jsonObject);
        artists = new ArrayList<ArtistInfo>();
    }

    public ArrayList<ArtistInfo> getArtists() {
        return artists;
    }

    public void parseArtists() {
        // -1 is set here and again in the catch, and no path in this method assigns another value.
        resultCode = -1;
        try {
            if(json.has("artistList")) {
                // Reading the entry as a string and building a new JSONArray from it means the
                // array can arrive either inline or encoded inside a string.
                String shopListStr = json.getString("artistList");
                JSONArray artistsArray = new JSONArray(shopListStr);
                if(artistsArray.length() > 0) {
                    for(int j = 0; j < artistsArray.length(); j++) {
                        // A non-object element makes this cast throw. The catch below then ends
                        // the loop, and the artists added before it stay in the list.
                        JSONObject gift = (JSONObject)artistsArray.get(j);
                        ArtistInfo artist = new ArtistInfo();
                        // optLong and optString give 0 or an empty string for missing keys. An
                        // entry without artistId therefore gets 0 and is dropped by the check
                        // below.
                        artist.artistId = gift.optLong("artistId");
                        artist.nickname = gift.optString("nickname");
                        artist.poster = gift.optString("poster");
                        artist.profile = gift.optString("profile");
                        artist.earnTotal = gift.optLong("earnTotal");
                        if(artist.artistId > 0) {
                            artists.add(artist);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultCode = -1;
        }
    }
    
}
