/*
 * Draws a TextureRegion animation driven by an accumulated time, with options to freeze on a
 * chosen frame, to freeze once the animation finishes, or to draw nothing after it finishes. act
 * adds elapsed time, and draw picks the frame either from that time or from the frozen frame
 * index.
 */
package com.altarex.wordsquare.screen.others;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;

public class SquareAnimationDrawable extends BaseDrawable {
    private float stateTime = 0;

    private boolean stopedAnim = false;
    private int stopedKeyFrame = 0;
    private int stopOnFrameAfterFinish = -1;
    private boolean hideAfterFinish = false;

    public final Animation<TextureRegion> anim;

    public SquareAnimationDrawable(Animation<TextureRegion> animParam) {
        this.anim = animParam;
        // Minimum width and height are taken from the first key frame only.
        setMinWidth( animParam.getKeyFrame(0).getRegionWidth() );
        setMinHeight( animParam.getKeyFrame(0).getRegionHeight() );
    }

    public void act(float delta) {
        stateTime += delta;
    }

    public void reset() {
        stateTime = 0;
        stopedAnim = false;
        stopedKeyFrame = 0;
    }

    public void startAnimFromFrame(int frameId) {
        // Going 0.01 seconds past the frame's start keeps the lookup inside frame frameId; with
        // 0.1 s frames and frameId 3, stateTime becomes 0.31, which falls in frame 3.
        stateTime = anim.getFrameDuration() * frameId + 0.01f;
        stopedAnim = false;
        stopedKeyFrame = 0;
    }

    @Override
    public void draw (Batch batch, float x, float y, float width, float height) {

        if(hideAfterFinish && anim.isAnimationFinished(stateTime)) {
            return;
        }

        if(stopedAnim) {
            // Sampling at the middle of the frame, e.g. (2 + 0.5) * 0.1 = 0.25 for frame 2, keeps
            // the lookup away from a frame boundary.
            batch.draw( anim.getKeyFrame((stopedKeyFrame + 0.5f) * anim.getFrameDuration()), x, y, width, height);
        }
        else {
            if(anim.isAnimationFinished(stateTime) && stopOnFrameAfterFinish >= 0) {
                // This switches the freeze on, so later draws take the frozen branch.
                stopInKeyFrame(stopOnFrameAfterFinish);
            }
            batch.draw( anim.getKeyFrame(stateTime), x, y, width, height);
        }
    }

    public void setTimeDelay(float delayTime) {
        stateTime += delayTime;
    }

    public void stopInKeyFrame(int frameId) {
        this.stopedAnim = true;
        this.stopedKeyFrame = frameId;
    }

    public int getStopedFrameId() {
        // -1 means no frame is frozen.
        return !stopedAnim ? -1 : stopedKeyFrame;
    }

    public void stopOnFrameAfterFinish(int frameToStop) {
        this.stopOnFrameAfterFinish = frameToStop;
    }

    public void setHideAfterFinish(boolean hideAfterFinish) {
        this.hideAfterFinish = hideAfterFinish;
    }
}
