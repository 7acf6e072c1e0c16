/*
 * Builds an image button from two atlas-region lists: a Button draws the background states, and
 * two Image actors on top show the foreground icon, one for the normal state and one for the
 * pressed state. A ClickListener on the Button switches which icon is visible as the pointer goes
 * down, drags in or out, and lifts, and calls the handler after a full click. setButtonSize
 * resizes every part and recentres the icons. setButtonImagesVisible hides both icons or restores
 * the one that matches the button's pressed state.
 */
package com.altarex.wordsquare.screen.others;

import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

public class SquareButtonWithImages extends Group {

    private SquareOnClickHandler clickHandler;

    /**
     * Index 0 is the unpressed region and index 1 the pressed one; each list needs at least two
     * entries, or the constructor's get(1) throws.
     */
    private final Array<AtlasRegion> buttonBkgStates;
    private final Array<AtlasRegion> buttonImgStates;

    private float buttonWidth;
    private float buttonHeight;

    private final Image refImage;
    private final Image refPressedImage;
    private final Button refButton;

    /**
     * scalePressedImg true stretches both icons to fill the button; false keeps each icon's size
     * in proportion to the unpressed background region.
     */
    public SquareButtonWithImages(Array<AtlasRegion> bkgStatesParam, Array<AtlasRegion> imgStatesParam, float initialWidth, float initialHeight, boolean scalePressedImg) {
        this.buttonBkgStates = bkgStatesParam;
        this.buttonImgStates = imgStatesParam;

        refImage = new Image( imgStatesParam.get(0) );
        refImage.setTouchable(Touchable.disabled);

        refPressedImage = new Image( imgStatesParam.get(1) );
        refPressedImage.setTouchable(Touchable.disabled);
        // At most one icon shows at a time, and the pressed one starts hidden.
        refPressedImage.setVisible(false);

        refButton = new Button( new TextureRegionDrawable(bkgStatesParam.get(0)) , new TextureRegionDrawable(bkgStatesParam.get(1)) );

        // The listener sits on the Button, not the group, so the button's bounds respond, while
        // the untouchable icons let touches pass through to it.
        refButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int point, int button) {
                if(refImage != null && refPressedImage != null) {
                    refImage.setVisible(false);
                    refPressedImage.setVisible(true);
                }
                return super.touchDown(event, x, y, point, button);
            }
            @Override
            public void touchDragged(InputEvent event, float x, float y, int point) {
                super.touchDragged(event, x, y, point);
                if(refImage != null && refPressedImage != null) {
                    if(isPressed()) {
                        refImage.setVisible(false);
                        refPressedImage.setVisible(true);
                    }
                    else {
                        refImage.setVisible(true);
                        refPressedImage.setVisible(false);
                    }
                }
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int point, int button) {
                if(refImage != null && refPressedImage != null) {
                    refImage.setVisible(true);
                    refPressedImage.setVisible(false);
                }
                super.touchUp(event, x, y, point, button);
            }
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(refImage != null && refPressedImage != null) {
                    refImage.setVisible(true);
                    refPressedImage.setVisible(false);
                }
                if(clickHandler != null) {
                    clickHandler.handleClick();
                }
            }
        });

        // Adding order is drawing order: background first, then the icons over it.
        addActor(refButton);
        addActor(refImage);
        addActor(refPressedImage);

        this.setButtonSize(initialWidth, initialHeight, scalePressedImg);
    }

    public SquareButtonWithImages(Array<AtlasRegion> bkgStatesParam, Array<AtlasRegion> imgStatesParam, float initialWidth, float initialHeight) {
        this(bkgStatesParam, imgStatesParam, initialWidth, initialHeight, false);
    }

    public void setButtonSize(float newWidth, float newHeight, boolean scalePressedImg) {
        this.buttonWidth = newWidth;
        this.buttonHeight = newHeight;
        setSize(buttonWidth, buttonHeight);
        refButton.setSize(buttonWidth, buttonHeight);

        if(scalePressedImg) {
            refImage.setSize(buttonWidth, buttonHeight);
            refPressedImage.setSize(buttonWidth, buttonHeight);

            adjustPositionToCenterImage();
        }
        else {
            // Icon size keeps its ratio to the background region; a 60 px wide icon on a 120 px
            // background in a 200 px wide button becomes 100 px wide and is centred at x = 50.
            float widthParam = (float)buttonImgStates.get(0).getRegionWidth() / (float)buttonBkgStates.get(0).getRegionWidth();
            float heightParam = (float)buttonImgStates.get(0).getRegionHeight() / (float)buttonBkgStates.get(0).getRegionHeight();
            refImage.setSize(buttonWidth * widthParam, buttonHeight * heightParam);

            // The pressed icon is measured against the unpressed background region too, so both
            // icons share one reference size.
            widthParam = (float)buttonImgStates.get(1).getRegionWidth() / (float)buttonBkgStates.get(0).getRegionWidth();
            heightParam = (float)buttonImgStates.get(1).getRegionHeight() / (float)buttonBkgStates.get(0).getRegionHeight();
            refPressedImage.setSize(buttonWidth * widthParam, buttonHeight * heightParam);

            adjustPositionToCenterImage();
        }
    }

    /**
     * Defaults to proportional icon sizing.
     */
    public void setButtonSize(float newWidth, float newHeight) {
        setButtonSize(newWidth, newHeight, false);
    }

    private void adjustPositionToCenterImage() {
        // Centres within the group's current size, so this must run after setSize in
        // setButtonSize.
        refImage.setPosition((getWidth() - refImage.getWidth()) / 2,
                (getHeight() - refImage.getHeight()) / 2);

        refPressedImage.setPosition((getWidth() - refPressedImage.getWidth()) / 2,
                (getHeight() - refPressedImage.getHeight()) / 2);
    }

    public void setClickHandler(SquareOnClickHandler clickHandlerParam) {
        this.clickHandler = clickHandlerParam;
    }

    public void setButtonImagesVisible(boolean newVisible) {
        if(!newVisible) {
            refImage.setVisible(false);
            refPressedImage.setVisible(false);
        }
        else {
            // Restores whichever icon matches the current press, so icons shown again during a
            // press appear pressed.
            if(refButton.isPressed()) {
                refImage.setVisible(false);
                refPressedImage.setVisible(true);
            }
            else {
                refImage.setVisible(true);
                refPressedImage.setVisible(false);
            }
        }
    }
}
