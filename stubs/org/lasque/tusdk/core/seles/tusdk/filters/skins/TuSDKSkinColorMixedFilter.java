// Stand-in for TuSDK's skin-colour mix filter: TuSDK can't be had here; it keeps the levels,
// the face points and the stickers it is given, and draws nothing.
package org.lasque.tusdk.core.seles.tusdk.filters.skins;

import android.graphics.PointF;
import android.graphics.RectF;

import org.lasque.tusdk.core.seles.filters.SelesFilter;
import org.lasque.tusdk.core.seles.tusdk.liveSticker.TuSDKLiveStickerImage;

import java.util.List;

/**
 * Stores each value it is given without checks; the face count is ignored, and the benchmark,
 * autoplay, display-rect and sticker-seek calls do nothing.
 */
public class TuSDKSkinColorMixedFilter extends SelesFilter {

    private float intensity, lightLevel, detailLevel, skinColorDetection;
    private PointF[] faces;
    private List<TuSDKLiveStickerImage> stickers;
    private boolean stickerVisible = true;

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public void setLightLevel(float lightLevel) {
        this.lightLevel = lightLevel;
    }

    public void setDetailLevel(float detailLevel) {
        this.detailLevel = detailLevel;
    }

    public void setEnableSkinColorDetection(float detection) {
        this.skinColorDetection = detection;
    }

    public void updateFaceFeatures(PointF[] faces, float count) {
        this.faces = faces;
    }

    public void setBenchmarkTime(long millis) {
    }

    public void setEnableAutoplayMode(boolean enableAutoplayMode) {
    }

    public void setDisplayRect(RectF rectF, float outputRatio) {
    }

    public void updateStickers(List<TuSDKLiveStickerImage> stickers) {
        this.stickers = stickers;
    }

    public void setStickerVisibility(boolean visibility) {
        this.stickerVisible = visibility;
    }

    public void seekStickerToFrameTime(long frameTime) {
    }
}
