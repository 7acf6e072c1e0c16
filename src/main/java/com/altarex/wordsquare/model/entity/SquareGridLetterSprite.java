/*
 * Draws one letter inside a grid cell, keeping the glyph square even when the cell is not, and
 * carries three background sprites (used, hint, selected) that always cover the whole cell.
 * setSize shrinks the glyph to the cell's shorter side and remembers the spare space on each side
 * of the longer axis as an offset. setPosition adds that offset to centre the glyph. getX, getY,
 * getWidth and getHeight undo the offset, so callers see the cell box, not the glyph. Call setSize
 * before setPosition, because the offset is applied only when the position is set.
 */
package com.altarex.wordsquare.model.entity;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.altarex.wordsquare.SquareGame;

public class SquareGridLetterSprite extends Sprite {

	private float xPosAdj = 0;
	private float yPosAdj = 0;
	private float originalX = 0;

	private Sprite usedLetterBkg = null;
	private Sprite selectedLetterBkg = null;
	private Sprite hintLetterBkg = null;

	public SquareGridLetterSprite(char charVal, SquareGame squareGame) {
		// Letter textures are indexed from 'A', so 'C' selects index 2.
		super(squareGame.texManager.matchletters.get(charVal - 'A'));

		// The shared cell background textures are loaded on first use, before any background
		// sprite is built from them.
		if (squareGame.texManager.matchUsedCell == null) {
			squareGame.texManager.loadMatchCellsTextures();
		}
		usedLetterBkg = new Sprite(squareGame.texManager.matchUsedCell);
		hintLetterBkg = new Sprite(squareGame.texManager.matchHintCell);
		selectedLetterBkg = new Sprite(squareGame.texManager.matchSelectedCell);

	}

	private void updateUsedBackgroundSizeAndPosition() {
		// The guard covers resize calls made before the constructor has created the backgrounds,
		// such as calls from the base Sprite constructor.
		if (usedLetterBkg != null) {
			usedLetterBkg.setSize(getWidth(), getHeight());
			usedLetterBkg.setPosition(getX(), getY());

			hintLetterBkg.setSize(getWidth(), getHeight());
			hintLetterBkg.setPosition(getX(), getY());

			selectedLetterBkg.setSize(getWidth(), getHeight());
			selectedLetterBkg.setPosition(getX(), getY());
		}
	}

	@Override
	public void setSize(float width, float height) {

		// Example: a 100x80 cell gives xPosAdj 10, yPosAdj 0 and an 80x80 glyph, and getWidth then
		// reports 80 + 2*10 = 100.
		if (width > height) {
			xPosAdj = (width - height) / 2;
			yPosAdj = 0;
			super.setSize(height, height);
		} else {
			xPosAdj = 0;
			yPosAdj = (height - width) / 2;
			super.setSize(width, width);
		}

		updateUsedBackgroundSizeAndPosition();
	}

	@Override
	public void setPosition(float x, float y) {
		// The unshifted x is kept so getX can return the cell's left edge, not the glyph's.
		super.setPosition(xPosAdj + x, yPosAdj + y);
		originalX = x;

		updateUsedBackgroundSizeAndPosition();
	}

	@Override
	public float getX() {
		return originalX;
	}

	@Override
	public float getY() {
		// Subtracting the offset turns the glyph's bottom into the cell's bottom.
		return super.getY() - yPosAdj;
	}

	@Override
	public float getWidth() {
		return super.getWidth() + (2 * xPosAdj);
	}

	@Override
	public float getHeight() {
		return super.getHeight() + (2 * yPosAdj);
	}

	/**
	 * The glyph top plus the vertical offset gives the cell's top edge.
	 */
	public float getTop() {
		return super.getY() + super.getHeight() + yPosAdj;
	}

	public float getRight() {
		return super.getX() + super.getWidth() + xPosAdj;
	}

	/**
	 * The padding moves into the offsets, so the reported cell size stays the same. A 100-wide
	 * cell with an 80 glyph and pad 5 gets a 70 glyph and xPosAdj 15, and 70 + 30 = 100. Only the
	 * width is read because the glyph is square. The glyph itself moves only on the next
	 * setPosition.
	 */
	public void setPadding(float pad) {
		xPosAdj += pad;
		yPosAdj += pad;
		super.setSize(super.getWidth() - (2 * pad), super.getWidth() - (2 * pad));

		updateUsedBackgroundSizeAndPosition();
	}

	public void drawUsedLetterBkg(SpriteBatch matchWorldBatch) {
		usedLetterBkg.draw(matchWorldBatch);
	}

	public void drawSelectedLetterBkg(SpriteBatch matchWorldBatch) {
		selectedLetterBkg.draw(matchWorldBatch);
	}

	public void drawHintLetterBkg(SpriteBatch matchWorldBatch) {
		hintLetterBkg.draw(matchWorldBatch);
	}

	/**
	 * Shifts the stone letter horizontally according to the given animation frame; only the horizontal position changes.
	 */
	public void adjustStoneLetterPosition(int frame) {
		// At frame 5 the glyph sits at its centred x. Each lower frame moves it 6% of the glyph
		// width to the left, so an 80 glyph at frame 3 shifts 2 * 4.8 = 9.6.
		float originalWidth = super.getWidth();
		float xTypeAdj = originalWidth * 0.06f;

		float xPosition = originalX + xPosAdj;
		xPosition -= (5 - frame) * xTypeAdj;

		super.setX(xPosition);
	}

}
