// Stand-in for TuSDK's SelesParameters (a filter's named float arguments): TuSDK, a GPU image
// filter SDK, can't be had here. It keeps the arguments and their defaults; nothing is drawn.
package org.lasque.tusdk.core.seles;

import android.graphics.PointF;
import android.graphics.RectF;

import org.lasque.tusdk.core.seles.sources.SelesPicture;
import org.lasque.tusdk.core.seles.tusdk.liveSticker.TuSDKLiveStickerImage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelesParameters {

    public interface FilterParameterInterface {
        void setBenchmarkTime(long millis);

        void setEnableAutoplayMode(boolean enableAutoplayMode);

        void updateFaceFeatures(PointF[] faces, float count);

        void setDisplayRect(RectF rectF, float outputRatio);
    }

    public interface FilterStickerInterface {
        void updateStickers(List<TuSDKLiveStickerImage> stickers);

        void setStickerVisibility(boolean visibility);

        void seekStickerToFrameTime(long frameTime);
    }

    public interface FilterTexturesInterface {
        void appendTextures(List<SelesPicture> texturePictures);
    }

    public static class FilterArg {
        private final String key;
        private float value;
        private final float min, max;

        FilterArg(String key, float value, float min, float max) {
            this.key = key;
            this.value = value;
            this.min = min;
            this.max = max;
        }

        public boolean equalsKey(String other) {
            return key.equals(other);
        }

        public float getValue() {
            return value;
        }
    }

    private final Map<String, Float> defaults = new HashMap<>();
    private final Map<String, FilterArg> args = new HashMap<>();

    /** The default the filter's settings give an argument, 0 when none. */
    public float getDefaultArg(String key) {
        Float value = defaults.get(key);
        return value == null ? 0 : value;
    }

    public void appendFloatArg(String key, float value, float min, float max) {
        args.put(key, new FilterArg(key, value, min, max));
    }

    public void appendFloatArg(String key, float value) {
        appendFloatArg(key, value, 0, 1);
    }
}
