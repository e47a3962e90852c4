/*
 * Builds a three-stage live beauty filter group and exposes its tuning through named parameters.
 * Each frame enters a colour-mixing stage. That stage feeds both a surface-blur stage and a
 * skin-colour mixing stage, and the skin stage also takes the blurred copy as a second input and
 * produces the group's output. Setters keep a copy of each value and pass it on to the stage that
 * uses it. Face points, stickers, timing and display rectangle are forwarded only to the
 * skin-colour stage.
 */
package org.lasque.tusdk.core.seles.tusdk.filters.skins;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

import org.lasque.tusdk.core.seles.SelesParameters;
import org.lasque.tusdk.core.seles.filters.SelesFilter;
import org.lasque.tusdk.core.seles.filters.SelesFilterGroup;
import org.lasque.tusdk.core.seles.sources.SelesPicture;
import org.lasque.tusdk.core.seles.tusdk.filters.base.TuSDKSurfaceBlurFilter;
import org.lasque.tusdk.core.seles.tusdk.filters.colors.TuSDKColorMixedFilter;
import org.lasque.tusdk.core.seles.tusdk.liveSticker.TuSDKLiveStickerImage;

/**
 * 人脸美肌滤镜组
 */
public class TuSDKLiveSkinColorFilter extends SelesFilterGroup implements SelesParameters.FilterParameterInterface, SelesParameters.FilterStickerInterface, SelesParameters.FilterTexturesInterface
{   
    /**
     * Face-shaping stage that drives eye-enlarge, chin and face-point uniforms of its shader
     * program; its uniform locations are valid only after onInitOnGLThread has run.
     */
    private static class _TuSDKGPUFaceBeautyFilter extends SelesFilter
    {
        private int eyePowerLocation;
        private int chinPowerLocation;
        private int leftEyeCoordinateLocation;
        private int rightEyeCoordinateLocation;
        private int mouthCoordinateLocation;
        /**
         * Cached so that values set before GL initialisation can be pushed once the uniform
         * locations are known.
         */
        private float eyeEnlargeSize = 1.05f;
        private float chinSize = 0.048f;
        /**
         * These stay at (0,0): setFacePositions sends points to the shader but never writes them
         * back here.
         */
        private PointF leftEyePosition = new PointF(0, 0);
        private PointF rightEyePosition = new PointF(0, 0);
        private PointF mouthPosition = new PointF(0, 0);

        public _TuSDKGPUFaceBeautyFilter()
        {
            super("-sfbf1");
        }

        @Override
        protected void onInitOnGLThread()
        {
            super.onInitOnGLThread();

            eyePowerLocation = mFilterProgram.uniformIndex("eyePower");
            chinPowerLocation = mFilterProgram.uniformIndex("chinPower");
            leftEyeCoordinateLocation = mFilterProgram.uniformIndex("leftEyeCoordinate");
            rightEyeCoordinateLocation = mFilterProgram.uniformIndex("rightEyeCoordinate");
            mouthCoordinateLocation = mFilterProgram.uniformIndex("mouthCoordinate");
            // Re-sends the cached values now that the locations exist; the face points start at
            // the origin because the position fields are still (0,0).
            setFacePositions(leftEyePosition, rightEyePosition, mouthPosition);
            setEyeEnlargeSize(eyeEnlargeSize);
            setChinSize(chinSize);
        }

        /**
         * Sends three origin points to the shader and leaves the stored eye-enlarge and chin
         * values untouched.
         */
        public void resetPosition()
        {
            setFacePositions(new PointF(0, 0), new PointF(0, 0), new PointF(0, 0));
        }

        /**
         * 设置大眼度
         * 
         * @param eyeEnlargeSize
         */
        public void setEyeEnlargeSize(float eyeEnlargeSize)
        {
            this.eyeEnlargeSize = eyeEnlargeSize;
            setFloat(this.eyeEnlargeSize, eyePowerLocation, mFilterProgram);
        }

        /**
         * 设置瘦下巴
         * 
         * @param chinSize
         */
        public void setChinSize(float chinSize)
        {
            this.chinSize = chinSize;
            setFloat(this.chinSize, chinPowerLocation, mFilterProgram);
        }

        /**
         * 设置脸部位置
         * 
         * @param leftEyePosition
         * @param rightEyePosition
         * @param mouthPosition
         */
        public void setFacePositions(PointF leftEyePosition, PointF rightEyePosition, PointF mouthPosition)
        {
            // Order matters: left eye, right eye and then mouth go to their own uniforms, so
            // swapped arguments move the wrong feature.
            setPoint(leftEyePosition, leftEyeCoordinateLocation, mFilterProgram);
            setPoint(rightEyePosition, rightEyeCoordinateLocation, mFilterProgram);
            setPoint(mouthPosition, mouthCoordinateLocation, mFilterProgram);
        }
    }

    /**
     * 美颜滤镜
     */
    private TuSDKColorMixedFilter colorMixedFilter;
    
    /**
     * 美颜磨皮滤镜
     */
    private TuSDKSurfaceBlurFilter surfaceBlurFilter;
    
    /**
     * 肤色检测+ 混合
     */
    private TuSDKSkinColorMixedFilter skinColorMixedFilter;

    /** 磨皮值 */
    private float smoothing;
    
    /**
     * Mixing weight last passed to the colour-mixing stage, kept here so getMixed can report it.
     */
    private float mixed;
    
    /**
     * Cached copies of the blur stage settings; initParams reads them to build the debug-only
     * parameter entries.
     */
    private float blurSize;
    private float thresholdLevel;

    public TuSDKLiveSkinColorFilter()
    {
        this.colorMixedFilter = new TuSDKColorMixedFilter();
        addFilter(this.colorMixedFilter);
        
        this.surfaceBlurFilter = new TuSDKSurfaceBlurFilter(true);
        addFilter(this.surfaceBlurFilter);
        
        this.skinColorMixedFilter = new TuSDKSkinColorMixedFilter();
        addFilter(this.skinColorMixedFilter);

        // The skin stage gets the colour-mixed frame directly and the blurred copy at input index
        // 1, so it sees the sharp and smoothed images side by side.
        this.colorMixedFilter.addTarget(this.surfaceBlurFilter);
        this.colorMixedFilter.addTarget(this.skinColorMixedFilter);
        this.surfaceBlurFilter.addTarget(this.skinColorMixedFilter, 1);
        
        // Group input enters at the colour-mixing stage and group output leaves from the
        // skin-colour stage.
        setInitialFilters(this.colorMixedFilter);
        setTerminalFilter(this.skinColorMixedFilter);
        
        // Defaults are applied only after all three stages exist, because every setter forwards to
        // one of them. Blur size and threshold start at the blur stage's own maximums.
        setSmoothing(0.6f);
        setMixed(1.0f);
        setBlurSize(this.surfaceBlurFilter.getMaxBlursize());
        setThresholdLevel(this.surfaceBlurFilter.getMaxThresholdLevel());
        this.skinColorMixedFilter.setLightLevel(0.6f);
        this.skinColorMixedFilter.setDetailLevel(0.6f);
    }
    
    @Override
    public void setBenchmarkTime(long millis)
    {
        // Timing and autoplay reach only the skin-colour stage; the other two stages do not
        // receive them.
        this.skinColorMixedFilter.setBenchmarkTime(millis);
    }
    
    @Override
    public void setEnableAutoplayMode(boolean enableAutoplayMode)
    {
        this.skinColorMixedFilter.setEnableAutoplayMode(enableAutoplayMode);
    }
    
    /**
     * 更新人脸特征点
     * 
     * @param faces
     *      人脸特征点数组 (将人脸特征点按照特定顺序放入该数组)
     *      [顺序且必须固定]
     *      1. 左眼中心位置
     *      2. 右眼中心位置
     *      3. 嘴部中心位置
     * @param count
     *      检测到人脸的数量
     */
    @Override
    public void updateFaceFeatures(PointF[] faces, float count)
    {
        // Forwards the point array unchanged, so the skin stage relies on the caller keeping the
        // left eye, right eye, mouth order.
        this.skinColorMixedFilter.updateFaceFeatures(faces, count);
    }
    
    @Override
    protected void submitFilterArg(SelesParameters.FilterArg arg)
    {
        // A null argument or an unrecognised key is ignored, and the current values stay in place.
        if (arg != null)
        {
            if (arg.equalsKey("smoothing"))
            {
                setSmoothing(arg.getValue());
            }
            else if (arg.equalsKey("mixied"))
            {
                setMixed(arg.getValue());
            } else if(arg.equalsKey("blurSize"))
            {
                setBlurSize(arg.getValue());
            }else if(arg.equalsKey("thresholdLevel"))
            {
                setThresholdLevel(arg.getValue());
            }
        }
    }

    @Override
    protected SelesParameters initParams(SelesParameters parameters)
    {
        parameters = super.initParams(parameters);
        
        // A default above zero replaces the blur size the constructor set; zero or less keeps the
        // blur stage's maximum.
        float blueArg = parameters.getDefaultArg("blurSize");
        if (blueArg > 0) setBlurSize(blueArg);
        
        float thresholdLevelArg = parameters.getDefaultArg("thresholdLevel");
        if (thresholdLevelArg > 0) setThresholdLevel(thresholdLevelArg);

        // Smoothing is offered on the range 0 to 1, which setSmoothing turns into skin-stage
        // intensity.
        parameters.appendFloatArg("smoothing", smoothing, 0, 1);
        parameters.appendFloatArg("mixied", getMixed());
        // A positive "skinColor" default is passed as is to the skin stage's detection switch.
        if (parameters.getDefaultArg("skinColor") > 0) this.skinColorMixedFilter.setEnableSkinColorDetection(parameters.getDefaultArg("skinColor"));
        // Blur size and threshold are exposed for adjustment only when a positive "debug" default
        // is present. Each is ranged from 0 to the blur stage's maximum.
        if (parameters.getDefaultArg("debug") > 0)
        {
            parameters.appendFloatArg("blurSize", getBlurSize(), 0, this.surfaceBlurFilter.getMaxBlursize());
            parameters.appendFloatArg("thresholdLevel", getThresholdLevel(), 0, this.surfaceBlurFilter.getMaxThresholdLevel());
        }
        return parameters;
    }
    
    public float getSmoothing() {
        return smoothing;
    }

    /**
     * Smoothing works in reverse on the skin stage: intensity is 1 minus smoothing. For example,
     * the constructor's 0.6 gives an intensity of 0.4, and a smoothing of 1 gives 0.
     */
    public void setSmoothing(float smoothing) {
        this.smoothing = smoothing;
        this.skinColorMixedFilter.setIntensity(1.0f - smoothing);
    }

    public float getMixed() {
        return mixed;
    }

    /**
     * Only the colour-mixing stage uses this weight; the constructor starts it at 1.0.
     */
    public void setMixed(float mixed) {
        this.mixed = mixed;
        this.colorMixedFilter.setMixed(this.mixed);
    }
    
    @Override
    public void setDisplayRect(RectF rectF, float outputRatio) {
        this.skinColorMixedFilter.setDisplayRect(rectF,outputRatio);
    }
    
    public float getBlurSize()
    {
        return blurSize;
    }

    /**
     * Changing the blur size affects only the second input of the skin stage, because the blur
     * stage feeds nothing else.
     */
    public void setBlurSize(float blurSize)
    {
        this.blurSize = blurSize;
        this.surfaceBlurFilter.setBlurSize(this.blurSize);
    }
    
    public float getThresholdLevel()
    {
        return thresholdLevel;
    }

    public void setThresholdLevel(float thresholdLevel)
    {
        this.thresholdLevel = thresholdLevel;
        this.surfaceBlurFilter.setThresholdLevel(this.thresholdLevel);
    }
    
    /* FilterStickerInterface start */
    
    @Override
    public void updateStickers(List<TuSDKLiveStickerImage> stickers) {
        // Sticker list, visibility and seeking all go only to the skin-colour stage, which draws
        // the stickers.
        this.skinColorMixedFilter.updateStickers(stickers);
    }
    
    @Override
    public void setStickerVisibility(boolean visibility)
    {
        this.skinColorMixedFilter.setStickerVisibility(visibility);
    }

    @Override
    public void seekStickerToFrameTime(long frameTime)
    {
        this.skinColorMixedFilter.seekStickerToFrameTime(frameTime);
    }

    public void resetPosition() {
    }

    /* FilterStickerInterface end */
    
    
    /* FilterTexturesInterface start */
    @Override
    public void appendTextures(List<SelesPicture> texturePictures)
    {
        // A null list attaches nothing.
        if (texturePictures != null)
        {
            // Extra textures start at input index 1 of the colour-mixed filter, so they never take
            // input 0. The first picture goes to 1, the next to 2, and so on.
            int index = 1;
            for (SelesPicture picture : texturePictures)
            {
                picture.processImage();
                // Each picture stays connected as a target of the colour-mixing stage. Appending
                // again starts from index 1 again, so the new pictures take the same input slots
                // as the earlier ones.
                picture.addTarget(this.colorMixedFilter, index++);
            }
        }
    }

    /* FilterTexturesInterface end */
}
