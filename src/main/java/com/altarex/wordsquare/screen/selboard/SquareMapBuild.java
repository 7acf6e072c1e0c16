/*
 * Builds one building for the board-selection map as a scene2d Group: a static building image
 * plus, for most ids, looping flame or tree animations drawn over it. The constructor loads the
 * map textures if needed, sizes the image from a per-id table of screen fractions and gives the
 * group the same size. It then adds animated actors placed at fractions of the image size, each
 * starting at a random frame. flipImage mirrors the image and every decoration together by
 * negating widths and x positions.
 */
package com.altarex.wordsquare.screen.selboard;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.altarex.wordsquare.SquareGame;
import com.altarex.wordsquare.screen.SquareScreenSelectBoard;
import com.altarex.wordsquare.screen.others.SquareAnimatedActor;
import com.altarex.wordsquare.screen.others.SquareAnimationDrawable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SquareMapBuild extends Group {

	/**
	 * Indexed by building id, each row is {width, height} as fractions of the screen size. With
	 * nine rows, only ids 0 to 8 work; any other id throws ArrayIndexOutOfBoundsException in the
	 * constructor. Example: on a 1000x800 screen, id 4 gives an image of 642 x 372.8.
	 */
	private static final float[][] BUILDS_SIZE = new float[][] {{0.539f, 0.414f},     {0.507f, 0.456f},
      {0.507f, 0.458f},   {0.509f, 0.465f},
      {0.642f, 0.466f},   {0.492f, 0.407f},
      {0.491f, 0.398f},   {0.509f, 0.457f},
      {0.505f, 0.457f}};

	/**
	 * {width, height} of every flame as fractions of the screen, not of the building image.
	 */
	private static final float[] FLAME_SIZE = new float[] {0.052f, 0.0675f};
	private static final float[] SHADOW_FLAME_SIZE = new float[] {0.0867f, 0.0675f};
	/**
	 * Tree size as screen fractions; builders mirror a tree by negating the width they compute
	 * from this.
	 */
	private static final float[] TREE_SIZE = new float[] {0.16f, 0.077f};

	/**
	 * Each position row is {x, y} as fractions of the building image's width and height, and the
	 * number suffix is the building id that uses it. Values below 0 or above 1, such as -0.07 or
	 * 1.03, place a decoration outside the image bounds.
	 */
	private static final float[][] FLAME_POSITION_0 = new float[][] {{0.222f, 0.729f}};
	private static final float[][] TREE_POSITION_0 = new float[][] {{0.1386f, 0.029f}, {0.033f, 0.961f},
      {0.1485f, 0.4444f}, {0.4257f, 0.5628f}};

	private static final float[][] TREE_POSITION_1 = new float[][] {{0.51f, 0.37f}, {0.29f, 0.072f},
      {1.03f, 0.443f}};

	private static final float[][] TREE_POSITION_2 = new float[][] {{0.2f, 0.825f}};

	private static final float[][] SHADOW_FLAME_POSITION_4 = new float[][] {{0.255f, 0.385f},
      {0.055f, 0.472f}, {0.45f, 0.472f},
      {0.255f, 0.564f}};

	private static final float[][] SHADOW_FLAME_POSITION_5 = new float[][] {{0.397f, 0.27f},
      {0.895f, 0.47f}};

	private static final float[][] TREE_POSITION_6 = new float[][] {{0.73f, 0.395f},
      {0.39f, 0.795f}, {0.16f, 0.4f}};
	private static final float[][] TREE_POSITION_7 = new float[][] {{0.57f, 0.51f},
      {0.18f, 0.344f}};
	private static final float[][] TREE_POSITION_8 = new float[][] {{0.759f, 0.359f},
      {-0.07f, 0.245f}, {0.02f, 0.575f},
      {0.39f, 0.75f}};

	private final SquareGame squareGame;
	private final SquareScreenSelectBoard boardScreen;

	private int buildId;

	private Image buildImg;
	/**
	 * Stays null for ids with no decorations, so flipImage and the constructor check it before
	 * looping.
	 */
	private List<SquareAnimatedActor> buildAnimations = null;

	/**
	 * Picks each decoration's starting frame.
	 */
	Random rand;

	/** Constructor.
	 * @param bId ID of the build. */
	public SquareMapBuild(SquareScreenSelectBoard screen, int bId) {
		super();
		rand = new Random();
		squareGame = SquareGame.getInstance();
		boardScreen = screen;
		buildId = bId;

		// Textures load only on first use, detected by selBoardBuilds being null. The decoration
		// builders later read the flame and tree frame arrays from the same texture manager.
		if (squareGame.texManager.selBoardBuilds == null) {
			squareGame.texManager.loadMapTextures();
		}

		// The image must be sized before populateAnimList runs, because every decoration position
		// is scaled by buildImg's width and height.
		buildImg = new Image(squareGame.texManager.selBoardBuilds.get(bId));
		buildImg.setSize(boardScreen.getScreenWidth() * BUILDS_SIZE[bId][0],
				  boardScreen.getScreenHeight() * BUILDS_SIZE[bId][1]);
		buildImg.setPosition(0, 0);
		// The group takes the building image's size, so the screen lays out the building by its
		// image footprint.
		setSize(buildImg.getWidth(), buildImg.getHeight());
		addActor(buildImg);

		// Decorations are added after the image, and scene2d draws children in the order they were
		// added, so the decorations render on top.
		buildAnimations = populateAnimList(bId);
		if (buildAnimations != null)
			for (SquareAnimatedActor anim : buildAnimations)
				addActor(anim);
	}

	/**
	 * A negative width draws the image mirrored leftward from x = 0, and calling this twice
	 * restores the original. Each decoration gets its width and x negated, mirroring it about the
	 * same axis. Example: a decoration at x = 50 with width 30 covers 50..80; afterwards, at x =
	 * -50 with width -30, it covers -80..-50. The group's own size is left unchanged.
	 */
	public void flipImage() {
		buildImg.setWidth(-buildImg.getWidth());
		if (buildAnimations != null) {
			for (SquareAnimatedActor anim : buildAnimations) {
				anim.setWidth(-anim.getWidth()); // hack to flip an animation
				anim.setX(-anim.getX());
			}
		}
	}

	/**
	 * Id 3 and any id not listed return null, so those buildings get no decorations.
	 */
	private ArrayList<SquareAnimatedActor> populateAnimList(int index) {
		return index == 0 ? populateBuildAnim_0() : (index == 1 ? populateBuildAnim_1() : (index == 2 ? populateBuildAnim_2() :
				(index == 4 ? populateBuildAnim_4() : (index == 5 ? populateBuildAnim_5() : (index == 6 ? populateBuildAnim_6() :
						(index == 7 ? populateBuildAnim_7() : (index == 8 ? populateBuildAnim_8() : null)))))));
	}

	/**
	 * Building 0 gets one flame and four trees. The flame loops at 0.09 s per frame, and the trees
	 * play forward and back at 0.1 s per frame.
	 */
	private ArrayList<SquareAnimatedActor> populateBuildAnim_0() {
		ArrayList<SquareAnimatedActor> animations = new ArrayList<SquareAnimatedActor>();

		// All flame actors share one Animation object, but each wraps it in its own drawable, so
		// each actor can start at a different frame.
		Animation flameAnim = new Animation(0.09f, squareGame.texManager.selBoardFlame, Animation.PlayMode.LOOP);
		for (int i = 0; i < FLAME_POSITION_0.length; i++) {
			SquareAnimatedActor flameAnimAct = new SquareAnimatedActor(new SquareAnimationDrawable(flameAnim));
			flameAnimAct.setSize(boardScreen.getScreenWidth() * FLAME_SIZE[0], boardScreen.getScreenHeight() * FLAME_SIZE[1]);
			// Example: on a 1000-wide screen, the id 0 image is 539 wide, so the flame's x is
			// 0.222 * 539 ≈ 119.7.
			flameAnimAct.setPosition(buildImg.getWidth() * FLAME_POSITION_0[i][0], buildImg.getHeight() * FLAME_POSITION_0[i][1]);
			// nextInt returns a frame index from 0 to size - 1, and it throws
			// IllegalArgumentException if the frame array is empty.
			flameAnimAct.startAnimFromFrame(rand.nextInt(squareGame.texManager.selBoardFlame.size));
			animations.add(flameAnimAct);
		}

		Animation treeAnim = new Animation(0.1f, squareGame.texManager.selBoardTree, Animation.PlayMode.LOOP_PINGPONG);
		for (int i = 0; i < TREE_POSITION_0.length; i++) {
			SquareAnimatedActor treeAnimAct = new SquareAnimatedActor(new SquareAnimationDrawable(treeAnim));
			treeAnimAct.setSize(boardScreen.getScreenWidth() * TREE_SIZE[0], boardScreen.getScreenHeight() * TREE_SIZE[1]);
			treeAnimAct.setPosition(buildImg.getWidth() * TREE_POSITION_0[i][0], buildImg.getHeight() * TREE_POSITION_0[i][1]);
			treeAnimAct.startAnimFromFrame(rand.nextInt(squareGame.texManager.selBoardTree.size));
			animations.add(treeAnimAct);
		}
		return animations;
	}

	/**
	 * Building 1 gets three table trees mirrored by a negative width, then two trees with hand-set
	 * positions.
	 */
	private ArrayList<SquareAnimatedActor> populateBuildAnim_1() {
		ArrayList<SquareAnimatedActor> animations = new ArrayList<SquareAnimatedActor>();

		Animation treeAnim = new Animation(0.1f, squareGame.texManager.selBoardTree, Animation.PlayMode.LOOP_PINGPONG);
		for (int i = 0; i < TREE_POSITION_1.length; i++) {
			SquareAnimatedActor treeAnimAct = new SquareAnimatedActor(new SquareAnimationDrawable(treeAnim));
			// The negative width flips the tree horizontally, so it extends leftward from its x
			// position.
			treeAnimAct.setSize(-boardScreen.getScreenWidth() * TREE_SIZE[0], boardScreen.getScreenHeight() * TREE_SIZE[1]);
			treeAnimAct.setPosition(buildImg.getWidth() * TREE_POSITION_1[i][0], buildImg.getHeight() * TREE_POSITION_1[i][1]);
			treeAnimAct.startAnimFromFrame(rand.nextInt(squareGame.texManager.selBoardTree.size));
			animations.add(treeAnimAct);
		}

		//  Two extra trees placed manually.
		SquareAnimatedActor treeAnimAct = new SquareAnimatedActor(new SquareAnimationDrawable(treeAnim));
		// This tree keeps a positive width, so unlike the others for this building it is not
		// mirrored.
		treeAnimAct.setSize(boardScreen.getScreenWidth() * TREE_SIZE[0], boardScreen.getScreenHeight() * TREE_SIZE[1]);
		treeAnimAct.setPosition(buildImg.getWidth() * 0.03f, buildImg.getHeight() * 0.94f);
		treeAnimAct.startAnimFromFrame(rand.nextInt(squareGame.texManager.selBoardTree.size));
		animations.add(treeAnimAct);

		SquareAnimatedActor smallTreeAnimAct = new SquareAnimatedActor(new SquareAnimationDrawable(treeAnim));
		// A mirrored tree at 60% of normal size. Example: on a 1000x800 screen, its size is -96 x
		// 36.96.
		smallTreeAnimAct.setSize(-boardScreen.getScreenWidth() * TREE_SIZE[0] * 0.6f, boardScreen.getScreenHeight() * TREE_SIZE[1] * 0.6f);
		smallTreeAnimAct.setPosition(buildImg.getWidth() * 0.27f, buildImg.getHeight() * 0.94f);
		smallTreeAnimAct.startAnimFromFrame(rand.nextInt(squareGame.texManager.selBoardTree.size));
		animations.add(smallTreeAnimAct);
		return animations;
	}

	/**
	 * Building 2 gets a single mirrored tree.
	 */
	private ArrayList<SquareAnimatedActor> populateBuildAnim_2() {
		ArrayList<SquareAnimatedActor> animations = new ArrayList<SquareAnimatedActor>();

		Animation treeAnim = new Animation(0.1f, squareGame.texManager.selBoardTree, Animation.PlayMode.LOOP_PINGPONG);
		for (int i = 0; i < TREE_POSITION_2.length; i++) {
			SquareAnimatedActor treeAnimAct = new SquareAnimatedActor(new SquareAnimationDrawable(treeAnim));
			treeAnimAct.setSize(-boardScreen.getScreenWidth() * TREE_SIZE[0], boardScreen.getScreenHeight() * TREE_SIZE[1]);
			treeAnimAct.setPosition(buildImg.getWidth() * TREE_POSITION_2[i][0], buildImg.getHeight() * TREE_POSITION_2[i][1]);
			treeAnimAct.startAnimFromFrame(rand.nextInt(squareGame.texManager.selBoardTree.size));
			animations.add(treeAnimAct);
		}

		return animations;
	}

	/**
	 * Building 4 gets four unmirrored shadow flames, which loop at 0.09 s per frame.
	 */
	private ArrayList<SquareAnimatedActor> populateBuildAnim_4() {
		ArrayList<SquareAnimatedActor> animations = new ArrayList<SquareAnimatedActor>();

		Animation flameAnim = new Animation(0.09f, squareGame.texManager.selBoardShadowFlame, Animation.PlayMode.LOOP);
		for (int i = 0; i < SHADOW_FLAME_POSITION_4.length; i++) {
			SquareAnimatedActor flameAnimAct = new SquareAnimatedActor(new SquareAnimationDrawable(flameAnim));
			flameAnimAct.setSize(boardScreen.getScreenWidth() * SHADOW_FLAME_SIZE[0], boardScreen.getScreenHeight() * SHADOW_FLAME_SIZE[1]);
			flameAnimAct.setPosition(buildImg.getWidth() * SHADOW_FLAME_POSITION_4[i][0], buildImg.getHeight() * SHADOW_FLAME_POSITION_4[i][1]);
			flameAnimAct.startAnimFromFrame(rand.nextInt(squareGame.texManager.selBoardShadowFlame.size));
			animations.add(flameAnimAct);
		}
		return animations;
	}

	/**
	 * Building 5 gets two shadow flames mirrored by a negative width. The second is at x = 0.895,
	 * so after mirroring it extends back toward the image's right edge.
	 */
	private ArrayList<SquareAnimatedActor> populateBuildAnim_5() {
		ArrayList<SquareAnimatedActor> animations = new ArrayList<SquareAnimatedActor>();

		Animation flameAnim = new Animation(0.09f, squareGame.texManager.selBoardShadowFlame, Animation.PlayMode.LOOP);
		for (int i = 0; i < SHADOW_FLAME_POSITION_5.length; i++) {
			SquareAnimatedActor flameAnimAct = new SquareAnimatedActor(new SquareAnimationDrawable(flameAnim));
			flameAnimAct.setSize(-boardScreen.getScreenWidth() * SHADOW_FLAME_SIZE[0], boardScreen.getScreenHeight() * SHADOW_FLAME_SIZE[1]);
			flameAnimAct.setPosition(buildImg.getWidth() * SHADOW_FLAME_POSITION_5[i][0], buildImg.getHeight() * SHADOW_FLAME_POSITION_5[i][1]);
			flameAnimAct.startAnimFromFrame(rand.nextInt(squareGame.texManager.selBoardShadowFlame.size));
			animations.add(flameAnimAct);
		}
		return animations;
	}

	/**
	 * Building 6 gets three mirrored trees.
	 */
	private ArrayList<SquareAnimatedActor> populateBuildAnim_6() {
		ArrayList<SquareAnimatedActor> animations = new ArrayList<SquareAnimatedActor>();

		Animation treeAnim = new Animation(0.1f, squareGame.texManager.selBoardTree, Animation.PlayMode.LOOP_PINGPONG);
		for (int i = 0; i < TREE_POSITION_6.length; i++) {
			SquareAnimatedActor treeAnimAct = new SquareAnimatedActor(new SquareAnimationDrawable(treeAnim));
			treeAnimAct.setSize(-boardScreen.getScreenWidth() * TREE_SIZE[0], boardScreen.getScreenHeight() * TREE_SIZE[1]);
			treeAnimAct.setPosition(buildImg.getWidth() * TREE_POSITION_6[i][0], buildImg.getHeight() * TREE_POSITION_6[i][1]);
			treeAnimAct.startAnimFromFrame(rand.nextInt(squareGame.texManager.selBoardTree.size));
			animations.add(treeAnimAct);
		}
		return animations;
	}

	/**
	 * Building 7 gets two unmirrored trees.
	 */
	private ArrayList<SquareAnimatedActor> populateBuildAnim_7() {
		ArrayList<SquareAnimatedActor> animations = new ArrayList<SquareAnimatedActor>();

		Animation treeAnim = new Animation(0.1f, squareGame.texManager.selBoardTree, Animation.PlayMode.LOOP_PINGPONG);
		for (int i = 0; i < TREE_POSITION_7.length; i++) {
			SquareAnimatedActor treeAnimAct = new SquareAnimatedActor(new SquareAnimationDrawable(treeAnim));
			treeAnimAct.setSize(boardScreen.getScreenWidth() * TREE_SIZE[0], boardScreen.getScreenHeight() * TREE_SIZE[1]);
			treeAnimAct.setPosition(buildImg.getWidth() * TREE_POSITION_7[i][0], buildImg.getHeight() * TREE_POSITION_7[i][1]);
			treeAnimAct.startAnimFromFrame(rand.nextInt(squareGame.texManager.selBoardTree.size));
			animations.add(treeAnimAct);
		}
		return animations;
	}

	/**
	 * Building 8 gets four unmirrored trees. The row at x = -0.07 starts the tree slightly left of
	 * the building image.
	 */
	private ArrayList<SquareAnimatedActor> populateBuildAnim_8() {
		ArrayList<SquareAnimatedActor> animations = new ArrayList<SquareAnimatedActor>();

		Animation treeAnim = new Animation(0.1f, squareGame.texManager.selBoardTree, Animation.PlayMode.LOOP_PINGPONG);
		for (int i = 0; i < TREE_POSITION_8.length; i++) {
			SquareAnimatedActor treeAnimAct = new SquareAnimatedActor(new SquareAnimationDrawable(treeAnim));
			treeAnimAct.setSize(boardScreen.getScreenWidth() * TREE_SIZE[0], boardScreen.getScreenHeight() * TREE_SIZE[1]);
			treeAnimAct.setPosition(buildImg.getWidth() * TREE_POSITION_8[i][0], buildImg.getHeight() * TREE_POSITION_8[i][1]);
			treeAnimAct.startAnimFromFrame(rand.nextInt(squareGame.texManager.selBoardTree.size));
			animations.add(treeAnimAct);
		}
		return animations;
	}
}
