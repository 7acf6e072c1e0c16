/*
 * Label drawn twice per frame: first a black copy at half the label's alpha, shifted down 2% of
 * its height, then the normal text with its color and position restored.
 */
package com.altarex.wordsquare.screen.others;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class SquareLabelWithShadow extends Label {

	public SquareLabelWithShadow(CharSequence text, Label.LabelStyle style) {
		super(text, style);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// A copy is needed because setColor overwrites the label's own color object.
		final Color oldColor = new Color(super.getColor());
		super.setColor(0, 0, 0, 0.5f * getColor().a);
		super.setY(getY() - getHeight() * 0.02F);
		super.draw(batch, parentAlpha);

		super.setColor(oldColor);
		super.setY(getY() + getHeight() * 0.02F);
		super.draw(batch, parentAlpha);
	}

	public void setAlpha(float alpha) {
		super.setColor(getColor().r, getColor().g, getColor().b, alpha);
	}

}
