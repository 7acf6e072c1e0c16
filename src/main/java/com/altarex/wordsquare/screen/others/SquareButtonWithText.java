/*
 * Builds a text button: a Button draws two atlas states, index 0 up and index 1 down, with a label
 * and a translucent black shadow label drawn over it. The label's box is a fraction of the button
 * size, placed around a center point given as fractions of width and height, and its font scale is
 * set from that box by SquareUtil.forceFontScaleToRect. While pressed, the listener moves the
 * label to a second vertical center, and a completed click calls the handler. An optional second
 * text caps the font scale at the smaller of the two computed scales.
 */
package com.altarex.wordsquare.screen.others;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.altarex.wordsquare.util.SquareUtil;

public class SquareButtonWithText extends Group {

    private SquareOnClickHandler clickHandler;

    private final GlyphLayout glyphLayout = new GlyphLayout();

    private final String buttonText;
    /**
     * May be null, in which case only buttonText decides the font scale.
     */
    private final String otherTextForSize;
    private final Array<AtlasRegion> buttonStates;

    private float buttonWidth;
    private float buttonHeight;

    /**
     * Fractions of buttonWidth and buttonHeight: the first two give the label box size, the rest
     * give the label's center, with separate vertical centers for the up and pressed states.
     */
    private final float labelWidthFactor;
    private final float labelHeightFactor;
    private final float labelCenterFactorX;
    private final float labelCenterFactorYUnpressed;
    private final float labelCenterFactorYPressed;

    private final Button refButton;
    /**
     * Both labels are public, but each setButtonSize call overwrites their size, scale and
     * position.
     */
    public final Label shadowLabel;
    public final Label refLabel;

    public SquareButtonWithText(String buttonTextParam, String otherTextForSize,
                                Array<AtlasRegion> buttonStatesParam, float initialWidth, float initialHeight,
                                float labelWidthFactor, float labelHeightFactor,
                                BitmapFont refFontToUse,
                                float labelCenterFactorX, float labelCenterFactorYUnpressedParam, float labelCenterFactorYPressedParam) {
        this.buttonText = buttonTextParam;
        this.otherTextForSize = otherTextForSize;
        this.buttonStates = buttonStatesParam;

        this.labelWidthFactor = labelWidthFactor;
        this.labelHeightFactor = labelHeightFactor;
        this.labelCenterFactorX = labelCenterFactorX;
        this.labelCenterFactorYUnpressed = labelCenterFactorYUnpressedParam;
        this.labelCenterFactorYPressed = labelCenterFactorYPressedParam;

        refButton = new Button( new TextureRegionDrawable(buttonStatesParam.get(0)) , new TextureRegionDrawable(buttonStatesParam.get(1)) );
        refButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int point, int button) {
                if(refLabel != null) {
                    // The label's y is the pressed center minus half the label height;
                    // buttonHeight 100, factor 0.45 and label height 40 give y = 25.
                    refLabel.setY(buttonHeight * labelCenterFactorYPressed - refLabel.getHeight() / 2);
                }
                return super.touchDown(event, x, y, point, button);
            }
            @Override
            public void touchDragged(InputEvent event, float x, float y, int point) {
                // super runs first so that isPressed reflects whether the pointer is still over
                // the button.
                super.touchDragged(event, x, y, point);
                if(refLabel != null) {
                    if(isPressed()) {
                        refLabel.setY(buttonHeight * labelCenterFactorYPressed - refLabel.getHeight() / 2);
                    }
                    else {
                        refLabel.setY(buttonHeight * labelCenterFactorYUnpressed - refLabel.getHeight() / 2);
                    }
                }
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int point, int button) {
                if(refLabel != null) {
                    refLabel.setY(buttonHeight * labelCenterFactorYUnpressed - refLabel.getHeight() / 2);
                }
                super.touchUp(event, x, y, point, button);
            }
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(refLabel != null) {
                    refLabel.setY(buttonHeight * labelCenterFactorYUnpressed - refLabel.getHeight() / 2);
                }
                if(clickHandler != null) {
                    clickHandler.handleClick();
                }
            }
        });
        // The button is added before both labels so its background draws under the text, and the
        // shadow is added before refLabel so it draws behind it.
        addActor(refButton);

        shadowLabel = new Label(buttonText, new Label.LabelStyle(refFontToUse, Color.WHITE));
        shadowLabel.setTouchable(Touchable.disabled);
        shadowLabel.setAlignment(Align.center);
        // Black at alpha 0.5 tints the white-styled font into a translucent shadow.
        shadowLabel.setColor(0, 0, 0, 0.5f);
        addActor(shadowLabel);

        refLabel = new Label(buttonText, new Label.LabelStyle(refFontToUse, Color.WHITE));
        refLabel.setTouchable(Touchable.disabled);
        refLabel.setAlignment(Align.center);
        addActor(refLabel);

        setButtonSize(initialWidth, initialHeight);
    }

    public void setButtonSize(float newWidth, float newHeight) {
        buttonWidth = newWidth;
        buttonHeight = newHeight;
        setSize(buttonWidth, buttonHeight);
        refButton.setSize(buttonWidth, buttonHeight);
        // The order matters: size and position come first, then the font scale, then the optional
        // cap, then the copy to the shadow, which must see the final scale.
        refLabel.setSize(buttonWidth * labelWidthFactor, buttonHeight * labelHeightFactor);
        refLabel.setPosition(buttonWidth * labelCenterFactorX - refLabel.getWidth() / 2,
                buttonHeight * labelCenterFactorYUnpressed - refLabel.getHeight() / 2);
        SquareUtil.forceFontScaleToRect(refLabel, glyphLayout);

        adjustLabelToMakeEqualToOtherTextSize();

        shadowLabel.setSize( refLabel.getWidth(), refLabel.getHeight() );
        shadowLabel.setFontScale(refLabel.getFontScaleX(), refLabel.getFontScaleY());
        // The shadow offset grows with font scale, so scale 2 moves it 1.6 right and 6 down; it
        // uses the pressed vertical center and is never moved by the listener.
        shadowLabel.setPosition(refLabel.getX() + 0.8f * shadowLabel.getFontScaleX(),
                buttonHeight * labelCenterFactorYPressed - refLabel.getHeight() / 2 - 3 * shadowLabel.getFontScaleY());
    }

    private void adjustLabelToMakeEqualToOtherTextSize() {
        if(otherTextForSize != null) {
            // Keeps the scale computed for buttonText, computes one for otherTextForSize in the
            // same box, then restores buttonText with the smaller scale; 1.2 against 0.9 gives
            // 0.9.
            float correctLabelFontScale = refLabel.getFontScaleX();

            refLabel.setText(otherTextForSize);
            SquareUtil.forceFontScaleToRect(refLabel, glyphLayout);
            float otherLabelFontScale = refLabel.getFontScaleX();

            refLabel.setText(buttonText);
            refLabel.setFontScale(Math.min(correctLabelFontScale, otherLabelFontScale));
        }
    }

    public void setClickHandler(SquareOnClickHandler clickHandlerParam) {
        this.clickHandler = clickHandlerParam;
    }
}
