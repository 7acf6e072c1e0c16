/*
 * Loads libGDX texture atlases and bitmap fonts and exposes their regions as public fields,
 * grouped into one pack per screen or feature. initializeTextures loads the packs the rest of the
 * class relies on: common images, match letters and fonts. Most per-screen load methods check
 * whether their atlas field is null, find every region by name and set linear filtering; the
 * matching dispose methods free the atlas and set its fields back to null. The getter methods map
 * game enums to regions and read whatever pack fields are loaded at call time. The tutorial
 * getters instead load their pack on demand before reading it.
 */
package com.altarex.wordsquare.manager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.altarex.wordsquare.SquareGame;
import com.altarex.wordsquare.model.type.SquareCardType;
import com.altarex.wordsquare.model.type.SquareCellType;
import com.altarex.wordsquare.model.type.SquareCharMoveStatus;
import com.altarex.wordsquare.model.type.SquareFirstTimeDialogMessageType;
import com.altarex.wordsquare.model.type.SquareMatchBoardType;
import com.altarex.wordsquare.model.type.SquareShopCardItemType;
import com.altarex.wordsquare.model.type.SquareShopGemPackType;

@SuppressWarnings("WeakerAccess")
public class SquareTextureManager {

	private final SquareGame wordsquareGame;

	public SquareTextureManager(SquareGame game) {
		super();
		this.wordsquareGame = game;
	}

	// ############### TEXTURE PACK 0 - COMMON

	private TextureAtlas commonNotLinearTexAtlas;
	/**
	 * Atlas for the shared pack. Its textures get linear filtering in loadCommonTextures, unlike
	 * commonNotLinearTexAtlas.
	 */
	private TextureAtlas commonTexAtlas;

	public TextureAtlas.AtlasRegion commonWhiteBkg;

	public TextureAtlas.AtlasRegion commonToastBkg;

	public TextureAtlas.AtlasRegion commonToastGirl;

	public TextureAtlas.AtlasRegion commonToastMsgIcon;

	/**
	 * Array fields hold every region with the same name, in the order the atlas lists them.
	 * Callers index into them for animation frames or button states, and getCardTexture does the
	 * same with its status argument.
	 */
	public Array<TextureAtlas.AtlasRegion> commonBtnNextPage;

	public Array<TextureAtlas.AtlasRegion> commonBtnPrevPage;

	public TextureAtlas.AtlasRegion commonDialogBkg;

	public TextureAtlas.AtlasRegion commonChest;

	public TextureAtlas.AtlasRegion commonFinishedChest;

	public TextureAtlas.AtlasRegion commonClock;

	public TextureAtlas.AtlasRegion commonLegs;

	public TextureAtlas.AtlasRegion commonSystemIcon;

	public TextureAtlas.AtlasRegion commonGem;

	public TextureAtlas.AtlasRegion commonArtefactGem;

	/**
	 * Frame arrays that getCardTexture indexes by status. Each card type must have at least status
	 * + 1 regions, or Array.get throws.
	 */
	public Array<TextureAtlas.AtlasRegion> commonArtefactAbc;

	public Array<TextureAtlas.AtlasRegion> commonArtefactBomb;

	public Array<TextureAtlas.AtlasRegion> commonArtefactChangeLetter;

	public Array<TextureAtlas.AtlasRegion> commonArtefactClock;

	public Array<TextureAtlas.AtlasRegion> commonArtefactDinamite;

	public Array<TextureAtlas.AtlasRegion> commonArtefactLegs;

	public Array<TextureAtlas.AtlasRegion> commonArtefactHint;

	public Array<TextureAtlas.AtlasRegion> commonLeafBtn;

	public Array<TextureAtlas.AtlasRegion> commonRedRoundBkgBtn;

	public Array<TextureAtlas.AtlasRegion> commonNextImageBtn;

	public Array<TextureAtlas.AtlasRegion> commonPrevImageBtn;

	public Array<TextureAtlas.AtlasRegion> commonAddImageBtn;

	public Array<TextureAtlas.AtlasRegion> commonCloseBtn;

	public Array<TextureAtlas.AtlasRegion> commonPlayImageBtn;

	/**
	 * This atlas gets no setFilter call, so its textures keep the default filter that libGDX gives
	 * a Texture. That is what sets it apart from the common pack.
	 */
	private void loadCommonNotLinearTextures() {
		commonNotLinearTexAtlas = new TextureAtlas(Gdx.files.internal("gfx/packs/commonnotlinear.atlas"));

		commonWhiteBkg = commonNotLinearTexAtlas.findRegion("commonwhitebkg");
	}

	/**
	 * initializeTextures calls this with no null check, so each call builds a new atlas and
	 * overwrites the field.
	 */
	private void loadCommonTextures() {
		commonTexAtlas = new TextureAtlas(Gdx.files.internal("gfx/packs/common.atlas"));
		// Linear filtering smooths regions that are drawn scaled. It is set on every page texture
		// because an atlas can span several pages.
		for (Texture tex : commonTexAtlas.getTextures()) {
			tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}

		commonToastBkg = commonTexAtlas.findRegion("commontoastbkg");
		commonToastGirl = commonTexAtlas.findRegion("commontoastgirl");
		commonToastMsgIcon = commonTexAtlas.findRegion("commontoastmsgicon");
		commonBtnNextPage = commonTexAtlas.findRegions("commonbtnnext");
		commonBtnPrevPage = commonTexAtlas.findRegions("commonbtnprev");
		commonLeafBtn = commonTexAtlas.findRegions("commonleafbtn");
		commonDialogBkg = commonTexAtlas.findRegion("commondialogbkg");
		commonChest = commonTexAtlas.findRegion("commonchest");
		commonFinishedChest = commonTexAtlas.findRegion("commonfinishedchest");
		commonClock = commonTexAtlas.findRegion("commonclock");
		commonLegs = commonTexAtlas.findRegion("commonlegs");
		commonSystemIcon = commonTexAtlas.findRegion("commonsystemicon");
		commonArtefactAbc = commonTexAtlas.findRegions("commonartefactabc");
		commonArtefactBomb = commonTexAtlas.findRegions("commonartefactbomb");
		commonArtefactChangeLetter = commonTexAtlas.findRegions("commonartefactchangeletter");
		commonArtefactClock = commonTexAtlas.findRegions("commonartefactclock");
		commonArtefactDinamite = commonTexAtlas.findRegions("commonartefactdinamite");
		commonArtefactLegs = commonTexAtlas.findRegions("commonartefactlegs");
		commonArtefactHint = commonTexAtlas.findRegions("commonartefacthint");
		// The gem artefact is a single region rather than an array, so getCardTexture returns it
		// for GEM_CARD whatever status is passed.
		commonArtefactGem = commonTexAtlas.findRegion("commonartefactgem");
		commonRedRoundBkgBtn = commonTexAtlas.findRegions("commonredbtnbkg");
		commonNextImageBtn = commonTexAtlas.findRegions("commonnextbtnimg");
		commonPrevImageBtn = commonTexAtlas.findRegions("commonprevbtnimg");
		commonAddImageBtn = commonTexAtlas.findRegions("commonaddbtnimg");
		commonCloseBtn = commonTexAtlas.findRegions("commonclosebtn");
		commonGem = commonTexAtlas.findRegion("commongem");
		commonPlayImageBtn = commonTexAtlas.findRegions("commonbtnplayimg");
	}

	// ############### TEXTURE PACK 1 - FONTS

	public BitmapFont fontRoboto;
	/**
	 * Fonts built in loadFontTextures and kept for the life of this object; no method here
	 * disposes them.
	 */
	public BitmapFont fontLondrinaSolidRegular;
	public BitmapFont fontOpenSansLight;
	public BitmapFont fontOpenSansExtraBold;
	public BitmapFont fontOpenSansOutline;

	/**
	 * Builds each font from a .fnt descriptor plus a single .png page. It then turns on linear
	 * filtering and pulls each glyph's far UV edge inward. The filter must be set before that
	 * adjustment matters, because the inset only helps when filtering samples neighbouring texels.
	 */
	private void loadFontTextures() {
		// The false argument keeps y pointing up, which is libGDX's default coordinate system,
		// rather than flipping glyphs for a y-down camera.
		fontRoboto = new BitmapFont(
			Gdx.files.internal("font/font_roboto.fnt"),
			Gdx.files.internal("font/font_roboto.png"),
			false);

		fontLondrinaSolidRegular = new BitmapFont(
			Gdx.files.internal("font/font_londrinasolid_regular.fnt"),
			Gdx.files.internal("font/font_londrinasolid_regular.png"),
			false);

		fontOpenSansLight = new BitmapFont(
			Gdx.files.internal("font/font_opensans_light.fnt"),
			Gdx.files.internal("font/font_opensans_light.png"),
			false);

		fontOpenSansExtraBold = new BitmapFont(
			Gdx.files.internal("font/font_opensans_extrabolt.fnt"),
			Gdx.files.internal("font/font_opensans_extrabolt.png"),
			false);

		fontOpenSansOutline = new BitmapFont(
			Gdx.files.internal("font/font_opensans_outline.fnt"),
			Gdx.files.internal("font/font_opensans_outline.png"),
			false);

		// Each font is read from one image, so getRegion() returns its only page. That page's
		// texture is the one that gets linear filtering.
		fontRoboto.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		fontLondrinaSolidRegular.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		fontOpenSansLight.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		fontOpenSansExtraBold.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		fontOpenSansOutline.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		// Runs after the filters are set, and after all fonts are loaded, so that every font gets
		// the same UV inset.
		fixFontGlyphsForArtifacts(fontRoboto);
		fixFontGlyphsForArtifacts(fontLondrinaSolidRegular);
		fixFontGlyphsForArtifacts(fontOpenSansLight);
		fixFontGlyphsForArtifacts(fontOpenSansExtraBold);
		fixFontGlyphsForArtifacts(fontOpenSansOutline);
	}

	/**
	 * Shrinks each glyph's texture rectangle slightly at its right and far edges. With linear
	 * filtering, sampling right at a glyph's edge can blend in texels from the next glyph packed
	 * beside it. The inset keeps samples inside the glyph's own area.
	 */
	private void fixFontGlyphsForArtifacts(BitmapFont fontToFix) {
		// glyphs is a two-level table of pages indexed by character code. Pages with no glyphs
		// stay null and so must be skipped.
		for (BitmapFont.Glyph[] glyphPage : fontToFix.getData().glyphs) {
			// A page is allocated only when a glyph in its character range exists, so null pages
			// are normal here.
			if (glyphPage != null) {
				for (BitmapFont.Glyph g : glyphPage) {
					// Within a page, slots for characters the font lacks are null and are skipped.
					if (g != null) {
						// The units are normalized texture coordinates. On a page 1024 texels
						// wide, 0.001 × 1024 ≈ 1 texel is trimmed from the right edge. The same
						// applies to v2 along the height.
						g.u2 -= 0.001f;
						g.v2 -= 0.001f;
					}
				}
			}
		}
	}

	// ############### TEXTURE PACK 2 - MATCH LETTERS

	private TextureAtlas matchLettersTexAtlas;

	/**
	 * Letter images found under the single name "letter", in atlas order. Callers are expected to
	 * index into this array; it is loaded once by initializeTextures and no method here disposes
	 * it.
	 */
	public Array<TextureAtlas.AtlasRegion> matchletters;

	/**
	 * Loads the HUD and cell packs for a match. The letters pack is not loaded here because
	 * initializeTextures has already loaded it. Both callees check for null, so calling this again
	 * with the packs still loaded does nothing.
	 */
	public void loadMatchTextures() {
		loadMatchHudTextures();
		loadMatchCellsTextures();
	}

	private void loadMatchLettersTextures() {
		// The null check makes repeat calls no-ops once the atlas exists.
		if (matchLettersTexAtlas == null) {
			matchLettersTexAtlas = new TextureAtlas(Gdx.files.internal("gfx/packs/matchLetters.atlas"));
			for (Texture tex : matchLettersTexAtlas.getTextures()) {
				tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			}

			matchletters = matchLettersTexAtlas.findRegions("letter");
		}
	}

	// ############### TEXTURE PACK 3 - MATCH CELLS

	private TextureAtlas matchCellsTexAtlas;

	/**
	 * Cell images used by getCellTypeTexture. They are null until loadMatchCellsTextures runs and
	 * again after disposeMatchCellsTexturesIfApplicable.
	 */
	public TextureAtlas.AtlasRegion matchNormalCell;
	public TextureAtlas.AtlasRegion matchSelectedCell;
	public TextureAtlas.AtlasRegion matchHintCell;
	public TextureAtlas.AtlasRegion matchUsedCell;
	public TextureAtlas.AtlasRegion matchBlockedCell;
	public TextureAtlas.AtlasRegion matchGemCell;
	public TextureAtlas.AtlasRegion matchBombCell;
	public TextureAtlas.AtlasRegion matchDinamiteCell;
	public Array<TextureAtlas.AtlasRegion> matchStoneCell;
	public Array<TextureAtlas.AtlasRegion> matchCageBarsCell;
	public Array<TextureAtlas.AtlasRegion> matchCageBkgCell;
	public TextureAtlas.AtlasRegion matchSelectedStoneCell;
	public TextureAtlas.AtlasRegion matchHintStoneCell;
	public Array<TextureAtlas.AtlasRegion> matchCellExplosion;
	public Array<TextureAtlas.AtlasRegion> matchCellBrush;
	public TextureAtlas.AtlasRegion matchChangeableCell;

	/**
	 * Public entry point for the cell pack; loadMatchTextures also calls it. It runs only when the
	 * atlas field is null, so a dispose followed by this call reloads the pack.
	 */
	public void loadMatchCellsTextures() {
		if (matchCellsTexAtlas == null) {
			matchCellsTexAtlas = new TextureAtlas(Gdx.files.internal("gfx/packs/matchCells.atlas"));
			for (Texture tex : matchCellsTexAtlas.getTextures()) {
				tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			}

			matchNormalCell = matchCellsTexAtlas.findRegion("matchnormalcell");
			matchSelectedCell = matchCellsTexAtlas.findRegion("matchselectedcell");
			matchHintCell = matchCellsTexAtlas.findRegion("matchhintcell");
			matchUsedCell = matchCellsTexAtlas.findRegion("matchusedcell");
			matchBlockedCell = matchCellsTexAtlas.findRegion("matchblockedcell");
			matchGemCell = matchCellsTexAtlas.findRegion("matchgemcell");
			matchBombCell = matchCellsTexAtlas.findRegion("matchbombcell");
			matchDinamiteCell = matchCellsTexAtlas.findRegion("matchdinamitecell");
			// Stone, cage and the two animations are frame arrays. getCellTypeTexture uses only
			// frame 0 of the stone and cage arrays.
			matchStoneCell = matchCellsTexAtlas.findRegions("matchstonecell");
			matchCageBarsCell = matchCellsTexAtlas.findRegions("matchcagebarscell");
			matchCageBkgCell = matchCellsTexAtlas.findRegions("matchcagebkgcell");
			matchSelectedStoneCell = matchCellsTexAtlas.findRegion("matchselectedstonecell");
			matchHintStoneCell = matchCellsTexAtlas.findRegion("matchhintstonecell");
			matchCellExplosion = matchCellsTexAtlas.findRegions("matchexplosionanim");
			matchCellBrush = matchCellsTexAtlas.findRegions("matchbrushanim");
			matchChangeableCell = matchCellsTexAtlas.findRegion("matchchangeablecell");
		}
	}

	/**
	 * Disposing the atlas frees its GPU textures, so any region still held elsewhere would point
	 * at freed memory. The fields are nulled so that no stale region is read through this object,
	 * and so that the null check in the load method allows a later reload.
	 */
	public void disposeMatchCellsTexturesIfApplicable() {
		if (matchCellsTexAtlas != null) {
			// dispose runs before the field is cleared, so the textures are freed while the atlas
			// is still reachable.
			matchCellsTexAtlas.dispose();
			matchCellsTexAtlas = null;

			matchNormalCell = null;
			matchSelectedCell = null;
			matchHintCell = null;
			matchUsedCell = null;
			matchBlockedCell = null;
			matchGemCell = null;
			matchBombCell = null;
			matchDinamiteCell = null;
			matchStoneCell = null;
			matchCageBarsCell = null;
			matchCageBkgCell = null;
			matchSelectedStoneCell = null;
			matchHintStoneCell = null;
			matchCellExplosion = null;
			matchCellBrush = null;
			matchChangeableCell = null;
		}
	}

	// ############### TEXTURE PACK 4 - MATCH TUTORIAL

	private TextureAtlas matchTutorialTexAtlas;

	/**
	 * Private tutorial regions, read only through getFirstTimeDialogTexture and the three getters
	 * at the end. Those calls load the pack on demand first.
	 */
	private TextureAtlas.AtlasRegion matchTutorialBkg;
	private TextureAtlas.AtlasRegion matchTutorialHand;
	private TextureAtlas.AtlasRegion matchTutorialScore;
	private TextureAtlas.AtlasRegion matchTutorialAbc;
	private TextureAtlas.AtlasRegion matchTutorialBlocked;
	private TextureAtlas.AtlasRegion matchTutorialBomb;
	private TextureAtlas.AtlasRegion matchTutorialBrush;
	private TextureAtlas.AtlasRegion matchTutorialCage;
	private TextureAtlas.AtlasRegion matchTutorialChallenge;
	private TextureAtlas.AtlasRegion matchTutorialClock;
	private TextureAtlas.AtlasRegion matchTutorialDinamite;
	private TextureAtlas.AtlasRegion matchTutorialGems;
	private TextureAtlas.AtlasRegion matchTutorialLegs;
	private TextureAtlas.AtlasRegion matchTutorialTrap;
	private TextureAtlas.AtlasRegion matchTutorialHint;

	/**
	 * Loads the tutorial pack the first time a tutorial image is requested. After that, the null
	 * check skips the work until the pack is disposed again.
	 */
	private void loadMatchTutorialTextures() {
		if (matchTutorialTexAtlas == null) {
			matchTutorialTexAtlas = new TextureAtlas(Gdx.files.internal("gfx/packs/matchTutorial.atlas"));
			for (Texture tex : matchTutorialTexAtlas.getTextures()) {
				tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			}

			matchTutorialBkg = matchTutorialTexAtlas.findRegion("matchtutorialbkg");
			matchTutorialHand = matchTutorialTexAtlas.findRegion("matchtutorialhand");
			matchTutorialScore = matchTutorialTexAtlas.findRegion("matchtutorialscore");

			matchTutorialAbc = matchTutorialTexAtlas.findRegion("matchtutorialabc");
			matchTutorialBlocked = matchTutorialTexAtlas.findRegion("matchtutorialblocked");
			matchTutorialBomb = matchTutorialTexAtlas.findRegion("matchtutorialbomb");
			matchTutorialBrush = matchTutorialTexAtlas.findRegion("matchtutorialbrush");
			matchTutorialCage = matchTutorialTexAtlas.findRegion("matchtutorialcage");
			matchTutorialChallenge = matchTutorialTexAtlas.findRegion("matchtutorialchallenge");
			matchTutorialClock = matchTutorialTexAtlas.findRegion("matchtutorialclock");
			matchTutorialDinamite = matchTutorialTexAtlas.findRegion("matchtutorialdinamite");
			matchTutorialGems = matchTutorialTexAtlas.findRegion("matchtutorialgems");
			matchTutorialLegs = matchTutorialTexAtlas.findRegion("matchtutoriallegs");
			matchTutorialTrap = matchTutorialTexAtlas.findRegion("matchtutorialtrap");
			matchTutorialHint = matchTutorialTexAtlas.findRegion("matchtutorialhint");
		}
	}

	/**
	 * Frees the tutorial atlas and clears the region fields. A later getter call will reload the
	 * pack, because the atlas field is null again.
	 */
	public void disposeMatchTutorialTexturesIfApplicable() {
		if (matchTutorialTexAtlas != null) {
			matchTutorialTexAtlas.dispose();
			matchTutorialTexAtlas = null;

			matchTutorialBkg = null;
			matchTutorialHand = null;
			matchTutorialScore = null;

			matchTutorialAbc = null;
			matchTutorialBlocked = null;
			matchTutorialBomb = null;
			matchTutorialBrush = null;
			matchTutorialCage = null;
			matchTutorialChallenge = null;
			matchTutorialClock = null;
			matchTutorialDinamite = null;
			matchTutorialGems = null;
			matchTutorialLegs = null;
			matchTutorialTrap = null;
		}
	}

	// ############### TEXTURE PACK 5 - MATCH END

	private TextureAtlas matchEndTexAtlas;

	/**
	 * Win and lose animation frames for the end-of-match screen, found by name in
	 * loadMatchEndTextures.
	 */
	public Array<TextureAtlas.AtlasRegion> matchEndGirlAnim;

	public TextureAtlas.AtlasRegion matchEndBkg;

	public TextureAtlas.AtlasRegion matchEndWinBubble;

	public Array<TextureAtlas.AtlasRegion> matchEndGirlLoseAnim;

	public TextureAtlas.AtlasRegion matchEndLoseBubble;

	public Array<TextureAtlas.AtlasRegion> matchEndExitBtn;

	public Array<TextureAtlas.AtlasRegion> matchEndRefreshBtn;

	public Array<TextureAtlas.AtlasRegion> matchEndStickFlame;

	/**
	 * Filled from the same atlas name as matchEndStickFlame, then mirrored horizontally by
	 * flipTextureArray.
	 */
	public Array<TextureAtlas.AtlasRegion> matchEndStickFlameFliped;

	public Array<TextureAtlas.AtlasRegion> matchEndRibbon;

	public Array<TextureAtlas.AtlasRegion> matchEndRibbonFlame;

	public Array<TextureAtlas.AtlasRegion> matchEndRibbonImage;

	public TextureAtlas.AtlasRegion matchEndStar;

	public TextureAtlas.AtlasRegion matchEndBlackStar;

	public TextureAtlas.AtlasRegion matchEndHole;

	/**
	 * Loads the end-of-match pack once; later calls with the atlas still loaded do nothing.
	 */
	public void loadMatchEndTextures() {
		if (matchEndTexAtlas == null) {
			matchEndTexAtlas = new TextureAtlas(Gdx.files.internal("gfx/packs/matchend.atlas"));
			for (Texture tex : matchEndTexAtlas.getTextures()) {
				tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			}

			matchEndGirlAnim = matchEndTexAtlas.findRegions("matchendwinanim");
			matchEndBkg = matchEndTexAtlas.findRegion("matchendbkg");
			matchEndWinBubble = matchEndTexAtlas.findRegion("matchendwinbubble");
			matchEndGirlLoseAnim = matchEndTexAtlas.findRegions("matchendloseanim");
			matchEndLoseBubble = matchEndTexAtlas.findRegion("matchendlosebubble");
			matchEndExitBtn = matchEndTexAtlas.findRegions("matchendexitbtn");
			matchEndRefreshBtn = matchEndTexAtlas.findRegions("matchendrefreshbtn");
			matchEndStickFlame = matchEndTexAtlas.findRegions("matchendstickflame");
			// A second lookup of the same name returns a separate Array, which the next line
			// mirrors. This gives a left-right pair of the flame animation from one set of images.
			matchEndStickFlameFliped = matchEndTexAtlas.findRegions("matchendstickflame");
			flipTextureArray(matchEndStickFlameFliped);
			matchEndRibbon = matchEndTexAtlas.findRegions("matchendribbon");
			matchEndRibbonFlame = matchEndTexAtlas.findRegions("matchendribbonflame");
			matchEndRibbonImage = matchEndTexAtlas.findRegions("matchendribbonimg");
			matchEndStar = matchEndTexAtlas.findRegion("matchendstar");
			matchEndBlackStar = matchEndTexAtlas.findRegion("matchendblackstar");
			// The field name differs from the region it is looked up by; the region used is
			// "matchendwallcell".
			matchEndHole = matchEndTexAtlas.findRegion("matchendwallcell");
		}
	}

	/**
	 * Mirrors every region in the array around its vertical axis. flip(true, false) swaps the
	 * horizontal UV bounds and leaves the vertical ones unchanged.
	 */
	private void flipTextureArray(Array<TextureAtlas.AtlasRegion> texArray) {
		for (TextureAtlas.AtlasRegion region : texArray) {
			// flip toggles the state, so running this twice on the same regions would undo the
			// mirroring.
			region.flip(true, false);
		}
	}

	/**
	 * Frees the end-of-match atlas and clears its fields, including the flipped flame array, so
	 * the next loadMatchEndTextures call rebuilds the flipped copy.
	 */
	public void disposeMatchEndTexturesIfApplicable() {
		if (matchEndTexAtlas != null) {
			matchEndTexAtlas.dispose();
			matchEndTexAtlas = null;

			matchEndBkg = null;
			matchEndGirlAnim = null;
			matchEndWinBubble = null;
			matchEndGirlLoseAnim = null;
			matchEndLoseBubble = null;
			matchEndExitBtn = null;
			matchEndRefreshBtn = null;
			matchEndStickFlame = null;
			matchEndStickFlameFliped = null;
			matchEndRibbon = null;
			matchEndRibbonFlame = null;
			matchEndRibbonImage = null;
			matchEndStar = null;
			matchEndBlackStar = null;
			matchEndHole = null;
		}
	}

	// ############### TEXTURE PACK 6 - MATCH HUD

	public static final String IOS_BTN_CLOSE_INTERSTITIAL = "gfx/btncloseinterst.png";

	/**
	 * Atlas for the in-match HUD, loaded through loadMatchTextures and freed by
	 * disposeMatchHubTexturesIfApplicable.
	 */
	private TextureAtlas matchHudTexAtlas;

	public TextureAtlas.AtlasRegion matchSelectLetter;

	public TextureAtlas.AtlasRegion matchBoardBkg;

	public TextureAtlas.AtlasRegion matchBannerBkg;

	public Array<TextureAtlas.AtlasRegion> matchBtnBack;

	public Array<TextureAtlas.AtlasRegion> matchBtnMenu;

	public Array<TextureAtlas.AtlasRegion> matchBtnContinue;

	public TextureAtlas.AtlasRegion matchStarShine;

	public TextureAtlas.AtlasRegion matchBackground;

	public TextureAtlas.AtlasRegion matchScorePanelBkg;

	public TextureAtlas.AtlasRegion matchSmallStar;

	public TextureAtlas.AtlasRegion matchBoardFrame;

	public TextureAtlas.AtlasRegion matchBoardTimeBkg;

	public TextureAtlas.AtlasRegion matchBoardStepBkg;

	public TextureAtlas.AtlasRegion matchBoardStand;

	public Array<TextureAtlas.AtlasRegion> matchWordLeafBkg;

	public Array<TextureAtlas.AtlasRegion> matchGemAnim;

	public TextureAtlas.AtlasRegion matchGemCountPlace;

	public TextureAtlas.AtlasRegion matchAddGem;

	public TextureAtlas.AtlasRegion matchUnlimited;

	public Array<TextureAtlas.AtlasRegion> matchHelpBtnImgs;

	public TextureAtlas.AtlasRegion matchMenuButtonsBkg;

	public TextureAtlas.AtlasRegion matchMenuPlayBtn;

	public TextureAtlas.AtlasRegion matchMenuPressedExitBtn;

	public TextureAtlas.AtlasRegion matchMenuPressedRefreshBtn;

	public Array<TextureAtlas.AtlasRegion> matchMenuMusicOnBtnImgs;

	public Array<TextureAtlas.AtlasRegion> matchMenuMusicOffBtnImgs;

	public Array<TextureAtlas.AtlasRegion> matchMenuSoundOnBtnImgs;

	public Array<TextureAtlas.AtlasRegion> matchMenuSoundOffBtnImgs;

	public TextureAtlas.AtlasRegion matchChallengeBkg;

	public Array<TextureAtlas.AtlasRegion> matchHelpGirlAmin;

	/**
	 * Private, so it is reached only through loadMatchTextures. The null check makes repeated
	 * match starts reuse the pack while it stays loaded.
	 */
	private void loadMatchHudTextures() {
		if (matchHudTexAtlas == null) {
			matchHudTexAtlas = new TextureAtlas(Gdx.files.internal("gfx/packs/matchHud.atlas"));
			for (Texture tex : matchHudTexAtlas.getTextures()) {
				tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			}

			matchSelectLetter = matchHudTexAtlas.findRegion("matchselectletter");
			matchBoardBkg = matchHudTexAtlas.findRegion("matchboardbkg");
			// The banner background's field name differs from the region name
			// "bkgbottombannerwhiterect".
			matchBannerBkg = matchHudTexAtlas.findRegion("bkgbottombannerwhiterect");
			matchBtnBack = matchHudTexAtlas.findRegions("matchbtnback");
			matchBtnMenu = matchHudTexAtlas.findRegions("matchmenubtn");
			matchBtnContinue = matchHudTexAtlas.findRegions("matchcontinuebtn");
			matchStarShine = matchHudTexAtlas.findRegion("matchstarshine");
			matchBackground = matchHudTexAtlas.findRegion("matchbkg");
			matchScorePanelBkg = matchHudTexAtlas.findRegion("matchscorepanelbkg");
			matchSmallStar = matchHudTexAtlas.findRegion("matchsmallstar");
			matchBoardFrame = matchHudTexAtlas.findRegion("matchboardframe");
			matchBoardTimeBkg = matchHudTexAtlas.findRegion("matchtimebkg");
			matchBoardStepBkg = matchHudTexAtlas.findRegion("matchstepsbkg");
			matchBoardStand = matchHudTexAtlas.findRegion("matchboardstand");
			matchWordLeafBkg = matchHudTexAtlas.findRegions("matchwordleaves");
			matchGemAnim = matchHudTexAtlas.findRegions("matchgemanim");
			matchGemCountPlace = matchHudTexAtlas.findRegion("matchgemcountbkg");
			matchAddGem = matchHudTexAtlas.findRegion("matchaddgem");
			matchUnlimited = matchHudTexAtlas.findRegion("matchunlimited");
			matchHelpBtnImgs = matchHudTexAtlas.findRegions("matchhelpbtnimg");
			matchMenuButtonsBkg = matchHudTexAtlas.findRegion("matchmenubkg");
			matchMenuPlayBtn = matchHudTexAtlas.findRegion("matchmenuplaybtn");
			matchMenuPressedExitBtn = matchHudTexAtlas.findRegion("matchmenupressedexitbtn");
			matchMenuPressedRefreshBtn = matchHudTexAtlas.findRegion("matchmenupressedrefreshbtn");
			matchMenuMusicOnBtnImgs = matchHudTexAtlas.findRegions("matchmenumusiconbtn");
			matchMenuMusicOffBtnImgs = matchHudTexAtlas.findRegions("matchmenumusicoffbtn");
			matchMenuSoundOnBtnImgs = matchHudTexAtlas.findRegions("matchmenusoundonbtn");
			matchMenuSoundOffBtnImgs = matchHudTexAtlas.findRegions("matchmenusoundoffbtn");
			matchChallengeBkg = matchHudTexAtlas.findRegion("matchchallengebkg");
			matchHelpGirlAmin = matchHudTexAtlas.findRegions("matchhelpgirlanim");
		}
	}

	/**
	 * Pairs with loadMatchHudTextures. It frees the atlas, and clearing the field lets the next
	 * match start load the pack again.
	 */
	public void disposeMatchHubTexturesIfApplicable() {
		if (matchHudTexAtlas != null) {
			matchHudTexAtlas.dispose();
			matchHudTexAtlas = null;

			matchSelectLetter = null;
			matchBoardBkg = null;
			matchBannerBkg = null;
			matchBtnBack = null;
			matchBtnMenu = null;
			matchBtnContinue = null;
			matchStarShine = null;
			matchBackground = null;
			matchScorePanelBkg = null;
			matchSmallStar = null;
			matchBoardFrame = null;
			matchBoardTimeBkg = null;
			matchBoardStepBkg = null;
			matchBoardStand = null;
			matchWordLeafBkg = null;
			matchGemAnim = null;
			matchGemCountPlace = null;
			matchAddGem = null;
			matchUnlimited = null;
			matchHelpBtnImgs = null;
			matchMenuButtonsBkg = null;
			matchMenuPlayBtn = null;
			matchMenuPressedExitBtn = null;
			matchMenuPressedRefreshBtn = null;
			matchMenuMusicOnBtnImgs = null;
			matchMenuMusicOffBtnImgs = null;
			matchMenuSoundOnBtnImgs = null;
			matchMenuSoundOffBtnImgs = null;
			matchChallengeBkg = null;
			matchHelpGirlAmin = null;
		}
	}

	// ############### TEXTURE PACK 7 - MAIN MENU

	private TextureAtlas mainMenuTexAtlas;

	public TextureAtlas.AtlasRegion mainMenuBkg;

	public TextureAtlas.AtlasRegion mainMenuStairs;

	public TextureAtlas.AtlasRegion mainMenuArtefacts;

	public TextureAtlas.AtlasRegion mainMenuGate;

	public Array<TextureAtlas.AtlasRegion> mainMenuGateBkg;

	public Array<TextureAtlas.AtlasRegion> mainMenuLeftFire;

	public Array<TextureAtlas.AtlasRegion> mainMenuRightFire;

	public Array<TextureAtlas.AtlasRegion> mainMenuGirl;

	public TextureAtlas.AtlasRegion mainMenuLogo;

	public Array<TextureAtlas.AtlasRegion> mainMenuLogoFire;

	public Array<TextureAtlas.AtlasRegion> mainMenuBtnLoginGPG;

	public Array<TextureAtlas.AtlasRegion> mainMenuBtnLogoutGPG;

	public Array<TextureAtlas.AtlasRegion> mainMenuBtnAchievementsGPG;

	/**
	 * Loads the main-menu pack once while it remains undisposed.
	 */
	public void loadMainMenuTextures() {
		if (mainMenuTexAtlas == null) {
			mainMenuTexAtlas = new TextureAtlas(Gdx.files.internal("gfx/packs/mainmenu.atlas"));
			for (Texture tex : mainMenuTexAtlas.getTextures()) {
				tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			}

			mainMenuBkg = mainMenuTexAtlas.findRegion("mainmenubkg");
			mainMenuStairs = mainMenuTexAtlas.findRegion("mainmenustairs");
			mainMenuArtefacts = mainMenuTexAtlas.findRegion("mainmenuartefacts");
			mainMenuGate = mainMenuTexAtlas.findRegion("mainmenugate");
			mainMenuGateBkg = mainMenuTexAtlas.findRegions("mainmenugatebkg");
			mainMenuLeftFire = mainMenuTexAtlas.findRegions("mainmenuleftfire");
			mainMenuRightFire = mainMenuTexAtlas.findRegions("mainmenurightfire");
			mainMenuGirl = mainMenuTexAtlas.findRegions("mainmenugirl");
			mainMenuLogo = mainMenuTexAtlas.findRegion("mainmenulogo");
			mainMenuLogoFire = mainMenuTexAtlas.findRegions("mainmenulogofire");
			mainMenuBtnLoginGPG = mainMenuTexAtlas.findRegions("btnlogingpg");
			mainMenuBtnLogoutGPG = mainMenuTexAtlas.findRegions("btnlogoutgpg");
			// Field and region names differ here; the region is looked up as "btnachievementgog".
			mainMenuBtnAchievementsGPG = mainMenuTexAtlas.findRegions("btnachievementgog");
		}
	}

	/**
	 * Frees the main-menu atlas and nulls its fields so that loadMainMenuTextures can run again.
	 */
	public void disposeMainMenuTexturesIfApplicable() {
		if (mainMenuTexAtlas != null) {
			mainMenuTexAtlas.dispose();
			mainMenuTexAtlas = null;

			mainMenuBkg = null;
			mainMenuStairs = null;
			mainMenuArtefacts = null;
			mainMenuGate = null;
			mainMenuGateBkg = null;
			mainMenuLeftFire = null;
			mainMenuRightFire = null;
			mainMenuGirl = null;
			mainMenuLogo = null;
			mainMenuLogoFire = null;
			mainMenuBtnLoginGPG = null;
			mainMenuBtnLogoutGPG = null;
			mainMenuBtnAchievementsGPG = null;
		}
	}

	// ############### TEXTURE PACK 8 - SELECT BOARD AND MAP

	private TextureAtlas selBoardTexAtlas;

	/**
	 * Regions for the board-selection screen and map. getCharAnimeTextures also reads the three
	 * character animation arrays from this pack.
	 */
	public TextureAtlas.AtlasRegion selBoardBkg;

	public Array<TextureAtlas.AtlasRegion> selBoardBtnHome;

	public TextureAtlas.AtlasRegion selBoardToastLocked;

	public Array<TextureAtlas.AtlasRegion> selBoardToast;

	public Array<TextureAtlas.AtlasRegion> selBoardBtnPrevPag;

	public Array<TextureAtlas.AtlasRegion> selBoardBtnNextPag;

	public Array<TextureAtlas.AtlasRegion> selBoardShopBtn;

	public Array<TextureAtlas.AtlasRegion> selBoardCharLeft;

	public Array<TextureAtlas.AtlasRegion> selBoardCharRight;

	public Array<TextureAtlas.AtlasRegion> selBoardCharIdle;

	public Array<TextureAtlas.AtlasRegion> selBoardStars;

	public TextureAtlas.AtlasRegion selBoardLeftLeaves;

	public TextureAtlas.AtlasRegion selBoardRightLeaves;

	public Array<TextureAtlas.AtlasRegion> selBoardBuilds;

	public Array<TextureAtlas.AtlasRegion> selBoardFlame;

	public Array<TextureAtlas.AtlasRegion> selBoardShadowFlame;

	public Array<TextureAtlas.AtlasRegion> selBoardTree;

	/**
	 * Loads the select-board pack once; loadMapTextures also reaches it when the atlas is not yet
	 * loaded.
	 */
	public void loadSelBoardTextures() {
		if (selBoardTexAtlas == null) {
			selBoardTexAtlas = new TextureAtlas(Gdx.files.internal("gfx/packs/selectboard.atlas"));
			for (Texture tex : selBoardTexAtlas.getTextures()) {
				tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			}

			selBoardBkg = selBoardTexAtlas.findRegion("selboardbkg");
			selBoardBtnHome = selBoardTexAtlas.findRegions("selboardbtnhome");
			selBoardToastLocked = selBoardTexAtlas.findRegion("selboardlockedtoast");
			selBoardToast = selBoardTexAtlas.findRegions("selboardtoast");
			selBoardBtnPrevPag = selBoardTexAtlas.findRegions("selboardprevpagbtn");
			selBoardBtnNextPag = selBoardTexAtlas.findRegions("selboardnextpagbtn");
			selBoardShopBtn = selBoardTexAtlas.findRegions("selboardshopbtn");
			selBoardCharLeft = selBoardTexAtlas.findRegions("selboardcharleft");
			selBoardCharRight = selBoardTexAtlas.findRegions("selboardcharright");
			selBoardCharIdle = selBoardTexAtlas.findRegions("selboardcharidle");
			selBoardStars = selBoardTexAtlas.findRegions("selboardstars");
			selBoardLeftLeaves = selBoardTexAtlas.findRegion("selboardleftleaves");
			selBoardRightLeaves = selBoardTexAtlas.findRegion("selboardrightleaves");
			selBoardBuilds = selBoardTexAtlas.findRegions("selboardbuilds");
			selBoardFlame = selBoardTexAtlas.findRegions("selboardflame");
			selBoardShadowFlame = selBoardTexAtlas.findRegions("selboardshadowflame");
			selBoardTree = selBoardTexAtlas.findRegions("selboardtree");
		}
	}

	/**
	 * Makes sure the building frames are available for the map. If the pack is absent, the full
	 * pack is loaded. If it is present, only selBoardBuilds is looked up again.
	 */
	public void loadMapTextures() {
		if (selBoardTexAtlas == null) {
			loadSelBoardTextures();
		} else {
			// Runs only with the atlas already loaded. The lookup puts a new Array into
			// selBoardBuilds, replacing whatever array the field held, without rebuilding the
			// atlas or touching the other fields.
			selBoardBuilds = selBoardTexAtlas.findRegions("selboardbuilds");
		}
	}

	/**
	 * Frees the select-board atlas and clears every field, including the character animations that
	 * getCharAnimeTextures returns.
	 */
	public void disposeSelBoardTexturesIfApplicable() {
		if (selBoardTexAtlas != null) {
			selBoardTexAtlas.dispose();
			selBoardTexAtlas = null;

			selBoardBkg = null;
			selBoardBtnHome = null;
			selBoardToastLocked = null;
			selBoardToast = null;
			selBoardBtnPrevPag = null;
			selBoardBtnNextPag = null;
			selBoardShopBtn = null;
			selBoardCharLeft = null;
			selBoardCharRight = null;
			selBoardCharIdle = null;
			selBoardStars = null;
			selBoardLeftLeaves = null;
			selBoardRightLeaves = null;
			selBoardBuilds = null;
			selBoardFlame = null;
			selBoardShadowFlame = null;
			selBoardTree = null;
		}
	}

	// ############### TEXTURE PACK 9 - SPLASH

	private TextureAtlas splashTexAtlas;

	public TextureAtlas.AtlasRegion splashBkg;

	public TextureAtlas.AtlasRegion splashLogo;

	/**
	 * Has no null check, so each call builds a new atlas and points the fields at it.
	 */
	public void loadSplashTextures() {
		splashTexAtlas = new TextureAtlas(Gdx.files.internal("gfx/packs/splash.atlas"));
		for (Texture tex : splashTexAtlas.getTextures()) {
			tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}

		splashBkg = splashTexAtlas.findRegion("splashbkg");
		splashLogo = splashTexAtlas.findRegion("splashlogo");
	}

	/**
	 * Frees the splash atlas and nulls its fields.
	 */
	public void disposeSplashTexturesIfApplicable() {
		if (splashTexAtlas != null) {
			splashTexAtlas.dispose();
			splashTexAtlas = null;

			splashBkg = null;
			splashLogo = null;
		}
	}

	// ############### TEXTURE PACK 10 - SHOP

	private TextureAtlas shopTexAtlas;

	public TextureAtlas.AtlasRegion shopSelectionBall;

	public TextureAtlas.AtlasRegion shopBkg;

	public TextureAtlas.AtlasRegion shopFlamePlace;

	public Array<TextureAtlas.AtlasRegion> shopTab;

	public Array<TextureAtlas.AtlasRegion> shopBuyBtn;

	public TextureAtlas.AtlasRegion shopGemSmallPck;

	public TextureAtlas.AtlasRegion shopGemMediumPck;

	public TextureAtlas.AtlasRegion shopGemBigPck;

	public Array<TextureAtlas.AtlasRegion> shopFlameAnim;

	public Array<TextureAtlas.AtlasRegion> shopShineAnim;

	public TextureAtlas.AtlasRegion shopArtefactRemoveAds;

	public TextureAtlas.AtlasRegion shopArtefactBronzeChest;

	public TextureAtlas.AtlasRegion shopArtefactSilverChest;

	public TextureAtlas.AtlasRegion shopArtefactGoldenChest;

	public TextureAtlas.AtlasRegion shopArtefactAbc;

	public TextureAtlas.AtlasRegion shopArtefactHint;

	public TextureAtlas.AtlasRegion shopArtefactBomb;

	public TextureAtlas.AtlasRegion shopArtefactChangeLetter;

	public TextureAtlas.AtlasRegion shopArtefactClock;

	public TextureAtlas.AtlasRegion shopArtefactDinamite;

	public TextureAtlas.AtlasRegion shopArtefactLegs;

	public TextureAtlas.AtlasRegion shopLock;

	public TextureAtlas.AtlasRegion shopSold;

	public TextureAtlas.AtlasRegion shopAvailability;

	public Array<TextureAtlas.AtlasRegion> shopBronzeChestAnim;

	public Array<TextureAtlas.AtlasRegion> shopSilverChestAnim;

	public Array<TextureAtlas.AtlasRegion> shopGoldenChestAnim;

	public Array<TextureAtlas.AtlasRegion> shopChestLightAnim;

	/**
	 * Has no null check, so each call builds a new shop atlas and overwrites every shop field.
	 * getShopGemPackIcon and getShopCardItemIcon return these fields.
	 */
	public void loadShopTextures() {
		shopTexAtlas = new TextureAtlas(Gdx.files.internal("gfx/packs/shop.atlas"));
		for (Texture tex : shopTexAtlas.getTextures()) {
			tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}

		shopSelectionBall = shopTexAtlas.findRegion("shopselectionball");

		shopBkg = shopTexAtlas.findRegion("shopbkg");
		shopFlamePlace = shopTexAtlas.findRegion("shopflameplace");
		shopTab = shopTexAtlas.findRegions("shoptab");
		shopBuyBtn = shopTexAtlas.findRegions("shopbuybtn");

		shopGemSmallPck = shopTexAtlas.findRegion("shopsmallgempack");
		shopGemMediumPck = shopTexAtlas.findRegion("shopmediumgempack");
		shopGemBigPck = shopTexAtlas.findRegion("shopbiggempack");

		shopFlameAnim = shopTexAtlas.findRegions("shopflame");
		shopShineAnim = shopTexAtlas.findRegions("shopshine");

		shopArtefactRemoveAds = shopTexAtlas.findRegion("shopartefactremoveads");
		// The bronze chest field is looked up under the name "shopartefactchest", not a
		// bronze-specific name.
		shopArtefactBronzeChest = shopTexAtlas.findRegion("shopartefactchest");
		shopArtefactSilverChest = shopTexAtlas.findRegion("shopartefactsilverchest");
		shopArtefactGoldenChest = shopTexAtlas.findRegion("shopartefactgoldenchest");
		shopArtefactAbc = shopTexAtlas.findRegion("shopartefactabc");
		shopArtefactBomb = shopTexAtlas.findRegion("shopartefactbomb");
		shopArtefactChangeLetter = shopTexAtlas.findRegion("shopartefactchangeletter");
		shopArtefactClock = shopTexAtlas.findRegion("shopartefactclock");
		shopArtefactDinamite = shopTexAtlas.findRegion("shopartefactdinamite");
		shopArtefactLegs = shopTexAtlas.findRegion("shopartefactlegs");
		shopArtefactHint = shopTexAtlas.findRegion("shopartefacthint");

		shopLock = shopTexAtlas.findRegion("shoplock");
		shopSold = shopTexAtlas.findRegion("shopsold");
		shopAvailability = shopTexAtlas.findRegion("shopavailability");

		shopBronzeChestAnim = shopTexAtlas.findRegions("shopbronzechestanim");
		shopSilverChestAnim = shopTexAtlas.findRegions("shopsilverchestanim");
		shopGoldenChestAnim = shopTexAtlas.findRegions("shopgoldenchestanim");
		shopChestLightAnim = shopTexAtlas.findRegions("shoplightanim");
	}

	/**
	 * Runs dispose only while shopTexAtlas is non-null, then clears the region fields.
	 */
	public void disposeShopTexturesIfApplicable() {
		if (shopTexAtlas != null) {
			shopTexAtlas.dispose();

			shopSelectionBall = null;
			shopBkg = null;
			shopFlamePlace = null;
			shopTab = null;
			shopBuyBtn = null;
			shopGemSmallPck = null;
			shopGemMediumPck = null;
			shopGemBigPck = null;
			shopFlameAnim = null;
			shopShineAnim = null;
			shopArtefactRemoveAds = null;
			shopArtefactBronzeChest = null;
			shopArtefactSilverChest = null;
			shopArtefactGoldenChest = null;
			shopArtefactAbc = null;
			shopArtefactHint = null;
			shopArtefactBomb = null;
			shopArtefactChangeLetter = null;
			shopArtefactClock = null;
			shopArtefactDinamite = null;
			shopArtefactLegs = null;
			shopLock = null;
			shopSold = null;
			shopAvailability = null;
			shopBronzeChestAnim = null;
			shopSilverChestAnim = null;
			shopGoldenChestAnim = null;
			shopChestLightAnim = null;
		}
	}

	// ############### NOW TO MAIN FUNCTIONALITIES

	public void initializeTextures() {
		// Loads the common pack, then the unfiltered common pack, the match letters and the fonts.
		// None of these loaders reads another's fields, so the order does not affect the result.
		loadCommonTextures();
		loadCommonNotLinearTextures();
		loadMatchLettersTextures();
		loadFontTextures();
	}

	/**
	 * Maps a cell type to its cell image from the match cells pack, which must already be loaded.
	 * Types with no case return null, so callers must handle null. For FROZEN, isUnderLetter picks
	 * frame 0 of the cage background array when true, or frame 0 of the cage bars array when
	 * false.
	 */
	public TextureAtlas.AtlasRegion getCellTypeTexture(SquareCellType cellType, boolean isUnderLetter) {
		TextureAtlas.AtlasRegion returnValue;
		// Switching on a null enum throws NullPointerException, so cellType must not be null.
		switch (cellType) {
			case BLOCKED:
				returnValue = matchBlockedCell;
				break;
			// Destroyed cells reuse the blocked-cell image rather than having one of their own.
			case DESTROYED:
				returnValue = matchBlockedCell;
				break;
			// This case and STONE call get(0) on an array, so they throw NullPointerException if
			// the cell pack has not been loaded, where the other cases just return null.
			case FROZEN:
				returnValue = isUnderLetter ?
					matchCageBkgCell.get(0) :
					matchCageBarsCell.get(0);
				break;
			case STONE:
				returnValue = matchStoneCell.get(0);
				break;
			case SINGLE_USE:
				returnValue = matchBombCell;
				break;
			case GEM:
				returnValue = matchGemCell;
				break;
			case TIME_BOMB:
				returnValue = matchDinamiteCell;
				break;
			case CHANGEABLE_LETTER:
				returnValue = matchChangeableCell;
				break;
			default:
				returnValue = null;
				break;
		}
		return returnValue;
	}

	/**
	 * Shortcut that returns frame 0 of a card's artefact animation.
	 */
	public TextureAtlas.AtlasRegion getCardTexture(SquareCardType cardType) {
		return getCardTexture(cardType, 0);
	}

	/**
	 * Returns frame status of the card's common artefact array. For example, status 1 with
	 * ROULETTE_LETTER gives commonArtefactChangeLetter.get(1). The array must hold more than
	 * status regions, or Array.get throws IndexOutOfBoundsException. GEM_CARD ignores status, and
	 * types with no case return null.
	 */
	public TextureAtlas.AtlasRegion getCardTexture(SquareCardType cardType, int status) {
		TextureAtlas.AtlasRegion returnValue;
		switch (cardType) {
			case SINGLE_CELL_BOMB:
				returnValue = commonArtefactBomb.get(status);
				break;
			case SINGLE_THREE_LETTERS_WORD:
				returnValue = commonArtefactAbc.get(status);
				break;
			case CROSS_CELL_BOMB:
				returnValue = commonArtefactDinamite.get(status);
				break;
			case ADD_STEPS:
				returnValue = commonArtefactLegs.get(status);
				break;
			case ADD_TIME:
				returnValue = commonArtefactClock.get(status);
				break;
			case ROULETTE_LETTER:
				returnValue = commonArtefactChangeLetter.get(status);
				break;
			case GEM_CARD:
				returnValue = commonArtefactGem;
				break;
			case SHOW_HINT:
				returnValue = commonArtefactHint.get(status);
				break;
			// Card types without their own artefact images end up here and get null.
			default:
				returnValue = null;
				break;
		}
		return returnValue;
	}

	/**
	 * Maps a board type to its common icon, the legs for step-limited boards or the clock for
	 * time-limited ones. Other types return null. Because these come from the common pack, this
	 * works once initializeTextures has run.
	 */
	public TextureAtlas.AtlasRegion getBoardTypeIcon(SquareMatchBoardType boardType) {
		TextureAtlas.AtlasRegion returnValue;
		switch (boardType) {
			case STEPS:
				returnValue = commonLegs;
				break;
			case TIME:
				returnValue = commonClock;
				break;
			default:
				returnValue = null;
				break;
		}
		return returnValue;
	}

	/**
	 * Maps a gem pack to its shop image; the shop pack must be loaded or the result is null. For
	 * example, GEM_PACK_250 gives the medium pack image.
	 */
	public TextureAtlas.AtlasRegion getShopGemPackIcon(SquareShopGemPackType buyItemType) {
		TextureAtlas.AtlasRegion returnValue;
		switch (buyItemType) {
			case GEM_PACK_100:
				returnValue = shopGemSmallPck;
				break;
			case GEM_PACK_250:
				returnValue = shopGemMediumPck;
				break;
			case GEM_PACK_500:
				returnValue = shopGemBigPck;
				break;
			// Unlike the other getters, unknown gem packs fall back to the small pack image
			// instead of null.
			default:
				returnValue = shopGemSmallPck;
				break;
		}
		return returnValue;
	}

	/**
	 * Maps each shop item to its shop artefact image, including the three chest tiers and
	 * remove-ads. Unmatched items return null, as does any item while the shop pack is not loaded.
	 */
	public TextureAtlas.AtlasRegion getShopCardItemIcon(SquareShopCardItemType buyItemType) {
		TextureAtlas.AtlasRegion returnValue;
		switch (buyItemType) {
			case ADD_STEPS_CARD:
				returnValue = shopArtefactLegs;
				break;
			case ADD_TIME_CARD:
				returnValue = shopArtefactClock;
				break;
			case CROSS_CELL_BOMB_CARD:
				returnValue = shopArtefactDinamite;
				break;
			case REMOVE_ADS:
				returnValue = shopArtefactRemoveAds;
				break;
			case ROULETTE_LETTER_CARD:
				returnValue = shopArtefactChangeLetter;
				break;
			case SINGLE_CELL_BOMB_CARD:
				returnValue = shopArtefactBomb;
				break;
			case SINGLE_THREE_LETTERS_WORD_CARD:
				returnValue = shopArtefactAbc;
				break;
			case BRONZE_CARD_PACK:
				returnValue = shopArtefactBronzeChest;
				break;
			case SHOW_HINT_CARD:
				returnValue = shopArtefactHint;
				break;
			case SILVER_CARD_PACK:
				returnValue = shopArtefactSilverChest;
				break;
			case GOLDEN_CARD_PACK:
				returnValue = shopArtefactGoldenChest;
				break;
			default:
				returnValue = null;
				break;
		}
		return returnValue;
	}

	/**
	 * Picks the tutorial illustration shown with a first-time dialog. Because it loads the
	 * tutorial pack first, callers need not load it themselves. Several messages share an image:
	 * both cage messages return the cage picture, and both the cross-bomb card and time-bomb cell
	 * messages return the dynamite picture.
	 */
	public TextureRegion getFirstTimeDialogTexture(SquareFirstTimeDialogMessageType message) {
		// Must run before the switch; otherwise the tutorial fields would still be null on first
		// use or after a dispose.
		loadMatchTutorialTextures();
		TextureAtlas.AtlasRegion returnValue;
		switch (message) {
			case FIRST_CARD_MESSAGE:
				returnValue = matchTutorialAbc;
				break;
			case FIRST_GEM_MESSAGE:
				returnValue = matchTutorialGems;
				break;
			case CHALLENGE_MESSAGE:
				returnValue = matchTutorialChallenge;
				break;
			case CROSS_BOMB_CARD_MESSAGE:
				returnValue = matchTutorialDinamite;
				break;
			case FROZEN_CELL_AND_BOMB_CARD_MESSAGE:
				returnValue = matchTutorialCage;
				break;
			case SINGLE_USE_CELL_MESSAGE:
				returnValue = matchTutorialBomb;
				break;
			case STEP_GAME_AND_ADD_STEPS_CARD_MESSAGE:
				returnValue = matchTutorialLegs;
				break;
			case TIME_BOMB_CELL_MESSAGE:
				returnValue = matchTutorialDinamite;
				break;
			case TIME_GAME_AND_ADD_TIME_CARD_MESSAGE:
				returnValue = matchTutorialClock;
				break;
			case BLOCK_CELL_MESSAGE:
				returnValue = matchTutorialBlocked;
				break;
			case ROULETTE_CARD_MESSAGE:
				returnValue = matchTutorialBrush;
				break;
			case DESTROY_CAGE_WITH_BOMB:
				returnValue = matchTutorialCage;
				break;
			case FIRST_HINT_MESSAGE:
				returnValue = matchTutorialHint;
				break;
			// Messages with no illustration return null.
			default:
				returnValue = null;
				break;
		}
		return returnValue;
	}

	/**
	 * Returns the character animation frames for a movement state from the select-board pack.
	 * Unmatched states return null, as does any state while that pack is not loaded.
	 */
	public Array<TextureAtlas.AtlasRegion> getCharAnimeTextures(SquareCharMoveStatus moveStatus) {
		Array<TextureAtlas.AtlasRegion> returnValue;
		switch (moveStatus) {
			case IDLE:
				returnValue = selBoardCharIdle;
				break;
			case LEFT:
				returnValue = selBoardCharLeft;
				break;
			case RIGHT:
				returnValue = selBoardCharRight;
				break;
			default:
				returnValue = null;
				break;
		}
		return returnValue;
	}

	/**
	 * Loads the tutorial pack if needed, then returns its background; the hand and score getters
	 * below work the same way.
	 */
	public TextureAtlas.AtlasRegion getMatchTutorialBkg() {
		loadMatchTutorialTextures();
		return matchTutorialBkg;
	}

	public TextureAtlas.AtlasRegion getMatchTutorialHand() {
		loadMatchTutorialTextures();
		return matchTutorialHand;
	}

	public TextureAtlas.AtlasRegion getMatchTutorialScore() {
		loadMatchTutorialTextures();
		return matchTutorialScore;
	}
}
