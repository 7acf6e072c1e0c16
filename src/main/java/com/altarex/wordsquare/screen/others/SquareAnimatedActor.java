/*
 * Wraps a SquareAnimationDrawable in a scene2d Image so the animation's clock advances with the
 * stage. Each control call is forwarded unchanged to the shared drawable, whose state decides
 * which frame is drawn.
 */
package com.altarex.wordsquare.screen.others;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class SquareAnimatedActor extends Image {

    private final SquareAnimationDrawable drawable;

    public SquareAnimatedActor(SquareAnimationDrawable drawableParam) {
        super(drawableParam);
        this.drawable = drawableParam;
    }

    @Override
    public void act(float delta) {
        // The drawable's time is advanced before the Image's own actions run, so the frame drawn
        // next reflects this tick's delta.
        drawable.act(delta);
        super.act(delta);
    }

    public void setAnimationDelay(float newDelayTime) {
        drawable.setTimeDelay(newDelayTime);
    }

    public void resetAnim() {
        drawable.reset();
    }

    public void stopInKeyFrame(int frameIndex) {
        drawable.stopInKeyFrame(frameIndex);
    }

    public int getStopedFrameId() {
        return drawable.getStopedFrameId();
    }

    public void startAnimFromFrame(int startKeyFrame) {
        drawable.startAnimFromFrame(startKeyFrame);
    }

    public void stopOnFrameAfterFinish(int frameToStop) {
        drawable.stopOnFrameAfterFinish(frameToStop);
    }

    public void setHideAfterFinish(boolean hideAfterFinish) {
        drawable.setHideAfterFinish(hideAfterFinish);
    }
}
