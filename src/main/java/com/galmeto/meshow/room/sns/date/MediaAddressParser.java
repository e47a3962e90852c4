/*
 * Reads three top-level values, "sortIndex", "mediaAddress" and "audioAddress", through
 * BaseParser's getters into fields that the getters here return after parseMedia. Before
 * parseMedia runs, the index is 0 and both addresses are null.
 */
package com.galmeto.meshow.room.sns.date;

import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

public class MediaAddressParser extends BaseParser {

    private String sortIndexKey = "sortIndex";
    private String mediaAddressKey = "mediaAddress";
    private String audioAddressKey = "audioAddress";

    private int sortIndex;
    private String mediaAddress;
    private String audioAddress;

    public MediaAddressParser(JSONObject jsonObject) {
        super(jsonObject);
    }

    public void parseMedia() {
        // Any exception is printed and swallowed. Fields assigned before it keep their new values,
        // and later ones keep whatever they held.
        try {
            // 索引
            sortIndex = getInt(sortIndexKey);

            mediaAddress = getString(mediaAddressKey);

            audioAddress = getString(audioAddressKey);


        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public String getMediaAddress() {
        return mediaAddress;
    }

    public String getAudioAddress() {
        return audioAddress;
    }
}
