/*
 * Builds a clickable underlined text link: a centred label above a thin underline image, inside a
 * group that holds the touch listener. Pressing recolors both the label and the underline to the
 * pressed color. Releasing, dragging off or clicking restores the link color, and a completed
 * click calls the handler given to setClickHandler. The group's size and the children's positions
 * are computed once in the constructor from the text's measured size.
 */
package com.altarex.wordsquare.screen.others;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.altarex.wordsquare.SquareGame;

public class SquareButtonTextLink extends Group {

    /**
     * Stays null until setClickHandler is called; clicks before that only reset the colors.
     */
    private SquareOnClickHandler clickHandler;

    private final GlyphLayout glyphLayout = new GlyphLayout();
    private final String buttonText;

    private final Color linkColor;
    private final Color pressedColor;

    private final Label.LabelStyle textLabelStyle;
    private final Label refLabel;
    private final Image underlineImg;

    public SquareButtonTextLink(String buttonTextParam,
                                BitmapFont textFont, Color linkColorParam, Color pressedColorParam,
                                float fontScale, float screenSizeFactor) {
        buttonText = buttonTextParam;

        // A white style color leaves the label's actor color, set below, to decide the tint.
        textLabelStyle = new Label.LabelStyle(textFont, Color.WHITE);
        this.linkColor = linkColorParam;
        this.pressedColor = pressedColorParam;

        refLabel = new Label(buttonText, textLabelStyle);
        refLabel.setFontScale(fontScale * screenSizeFactor);
        refLabel.setColor(linkColor);

        // The underline is recolored together with the label in every listener method below.
        underlineImg = new Image( SquareGame.getInstance().texManager.commonWhiteBkg );
        underlineImg.setColor( linkColor );

        // The listener sits on the group rather than the label, so the whole padded area, margins
        // included, responds to touches.
        addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int point, int button) {
                if(refLabel != null) {
                    refLabel.setColor(pressedColor);
                    underlineImg.setColor(pressedColor);
                }
                return super.touchDown(event, x, y, point, button);
            }
            @Override
            public void touchDragged(InputEvent event, float x, float y, int point) {
                // super runs first so that isPressed reflects whether the pointer is still over
                // the group, letting the colors follow the finger in and out.
                super.touchDragged(event, x, y, point);
                if(refLabel != null) {
                    if(isPressed()) {
                        refLabel.setColor(pressedColor);
                        underlineImg.setColor(pressedColor);
                    }
                    else {
                        refLabel.setColor(linkColor);
                        underlineImg.setColor(linkColor);
                    }
                }
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int point, int button) {
                if(refLabel != null) {
                    refLabel.setColor(linkColor);
                    underlineImg.setColor(linkColor);
                }
                super.touchUp(event, x, y, point, button);
            }
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(refLabel != null) {
                    refLabel.setColor(linkColor);
                    underlineImg.setColor(linkColor);
                }
                if(clickHandler != null) {
                    clickHandler.handleClick();
                }
            }
        });

        // Children ignore touches so every event reaches the group's listener.
        refLabel.setTouchable(Touchable.disabled);
        refLabel.setAlignment(Align.center);
        addActor(refLabel);

        underlineImg.setTouchable(Touchable.disabled);
        addActor(underlineImg);

        adjustSizesToFitLabel();
    }

    private void adjustSizesToFitLabel() {
        // Measures the unscaled text, then applies the label's font scale; text measuring 200×30
        // at scale 0.5 gives a 100×15 label, a 100×1.5 underline, a 7.5 margin, a 1.5 line gap and
        // a group of 115×(15+1.5+1.5+15)=33.
        glyphLayout.setText(refLabel.getStyle().font, refLabel.getText());
        refLabel.setSize(glyphLayout.width * refLabel.getFontScaleX(), glyphLayout.height * refLabel.getFontScaleY());
        underlineImg.setSize(refLabel.getWidth(), refLabel.getHeight() * 0.1f);

        float lineSpace = refLabel.getHeight() * 0.1f;
        float extraSpace = refLabel.getHeight() * 0.5f;

        this.setSize( refLabel.getWidth() + extraSpace * 2,
                refLabel.getHeight() + lineSpace + underlineImg.getHeight() + extraSpace * 2 );

        // The underline sits at the bottom margin and the label against the top margin, which
        // leaves exactly the line gap between them.
        underlineImg.setPosition(extraSpace,
                extraSpace);

        refLabel.setPosition(extraSpace, this.getHeight() - refLabel.getHeight() - extraSpace);
    }

    public void setClickHandler(SquareOnClickHandler clickHandlerParam) {
        this.clickHandler = clickHandlerParam;
    }
}
