package com.altarex.wordsquare;

import com.altarex.wordsquare.host.GameHost;
import com.altarex.wordsquare.model.entity.SquareBoardDynamicWordRawData;
import com.altarex.wordsquare.model.entity.SquareBoardGridLetter;
import com.altarex.wordsquare.model.type.SquareScreenType;
import com.altarex.wordsquare.model.type.SquareShopCardItemType;
import com.altarex.wordsquare.screen.SquareScreenMatch;
import com.altarex.wordsquare.util.SquareUtil;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Plays the game through the host as a player does: taps on what a screen shows, drags over
 * the board's letters, and the BACK key.
 */
public class SquarePlayer {

    public final GameHost host;
    private final List<List<SquareBoardGridLetter>> traced = new ArrayList<>();

    public SquarePlayer(GameHost host) {
        this.host = host;
    }

    public static SquarePlayer toMainMenu() {
        SquarePlayer player = new SquarePlayer(GameHost.launch());
        player.waitFor(SquareScreenType.MAIN_MENU);
        return player;
    }

    public SquareGame game() {
        return host.game();
    }

    public void waitFor(SquareScreenType screenType) {
        host.runUntil(screenType.name(), 20000, () -> host.screenType() == screenType);
        host.runFor(500);
    }

    // a field of an object that the screens keep to themselves, such as a button
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("no field " + name);
    }

    public <T> T screenField(String name) {
        return field(host.screen(), name);
    }

    /**
     * The first visible actor on any stage of the screen that matches, or null.
     */
    public Actor find(Predicate<Actor> which) {
        for (Class<?> type = host.screen().getClass(); type != null; type = type.getSuperclass()) {
            for (Field stageField : type.getDeclaredFields()) {
                if (Stage.class.isAssignableFrom(stageField.getType())) {
                    Stage stage = field(host.screen(), stageField.getName());
                    Actor found = stage == null ? null : find(stage.getRoot(), which);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    private Actor find(Actor actor, Predicate<Actor> which) {
        if (!actor.isVisible()) {
            return null;
        }
        if (which.test(actor)) {
            return actor;
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                Actor found = find(child, which);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static Predicate<Actor> text(String text) {
        return actor -> actor instanceof Label && text.contentEquals(((Label) actor).getText());
    }

    // an image or button that shows the region
    public static Predicate<Actor> region(TextureRegion region) {
        return actor -> {
            Drawable drawable = actor instanceof Image ? ((Image) actor).getDrawable()
                    : actor instanceof Button ? ((Button) actor).getStyle().up : null;
            return drawable instanceof TextureRegionDrawable && ((TextureRegionDrawable) drawable).getRegion() == region;
        };
    }

    // taps the actor once it shows, within ten seconds
    public void tap(Predicate<Actor> which) {
        host.runUntil("something to tap on " + host.screenType(), 10000, () -> find(which) != null);
        tap(find(which));
    }

    // a tap at a point of an actor, in its own coordinates
    public void tap(Actor actor, float x, float y) {
        Vector2 point = actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(x, y)));
        host.tap(point.x, point.y);
        host.runFor(300);
    }

    public void tap(Actor actor) {
        host.tap(actor);
        host.runFor(300);
    }

    public void tap(String screenFieldName) {
        tap((Actor) screenField(screenFieldName));
    }

    /**
     * From the main menu: Play, then the board on the map, until its match shows.
     */
    public void playBoard(int boardNum) {
        if (host.screenType() == SquareScreenType.MAIN_MENU) {
            tap("btnPlay");
            waitFor(SquareScreenType.SELECT_BOARD);
        }
        Object[] toasts = screenField("boardToasts");
        tap((Actor) toasts[(boardNum - 1) % 10]);
        waitFor(SquareScreenType.MATCH);
    }

    /**
     * From the end panel of a won match, through the daily pack when it shows, to the map.
     */
    public void nextToMap() {
        host.runUntil("the end panel", 10000, () -> match().panelMatchEnd != null && match().panelMatchEnd.isVisible());
        host.runFor(3000);
        closeDialog();
        tap(text(game().translationManager.getNextBtnText()));
        host.runUntil("the map or the daily pack", 10000, () -> host.screenType() == SquareScreenType.SELECT_BOARD
                || screenField("cardPackPanel") != null && ((Actor) screenField("cardPackPanel")).isVisible());
        if (host.screenType() == SquareScreenType.MATCH) {
            tap(text(game().translationManager.getSkipBtnText()));
        }
        waitFor(SquareScreenType.SELECT_BOARD);
        host.runFor(4000);
    }

    // from the map, once its prompts are closed, back to the main menu
    public void mapToMainMenu() {
        closeDialog();
        tap(text(game().translationManager.getBackBtnText()));
        waitFor(SquareScreenType.MAIN_MENU);
    }

    // in the card shop, browses to the item and taps buy
    public void buyInCardShop(SquareShopCardItemType item) {
        List<SquareShopCardItemType> items = screenField("perksList");
        while (items.get(screenField("currentItemIndex")) != item) {
            tap("btnNextPack");
        }
        tap("buyButton");
    }

    /**
     * Starts a board's match as the map does once the girl reaches it; true when a help dialog
     * showed at its start.
     */
    public boolean startBoard(int boardNum) {
        if (host.screenType() == SquareScreenType.MAIN_MENU) {
            tap("btnPlay");
            waitFor(SquareScreenType.SELECT_BOARD);
        }
        game().interMatchManager.startOrResumeMatch(true, 1, boardNum, game().getSelectedLangType());
        waitFor(SquareScreenType.MATCH);
        host.runFor(2000);
        return closeDialog();
    }

    public SquareScreenMatch match() {
        return (SquareScreenMatch) host.screen();
    }

    public SquareBoardGridLetter[][] cells() {
        return game().currentMatch.board.boardLetter;
    }

    // where a cell's middle is in the window
    private float[] windowPoint(SquareBoardGridLetter cell) {
        Vector3 point = match().cameraMatch.project(new Vector3(cell.getX() + cell.getWidth() / 2, cell.getY() + cell.getHeight() / 2, 0));
        return new float[] {point.x, Gdx.graphics.getHeight() - point.y};
    }

    /**
     * Drags a finger over the cells in order, a few frames on each, then lifts it.
     */
    public void trace(List<SquareBoardGridLetter> path) {
        closeDialog();
        traced.add(new ArrayList<>(path));
        float[] point = windowPoint(path.get(0));
        host.touch(MotionEvent.ACTION_DOWN, point[0], point[1]);
        host.frames(3);
        for (SquareBoardGridLetter cell : path) {
            point = windowPoint(cell);
            host.touch(MotionEvent.ACTION_MOVE, point[0], point[1]);
            host.frames(3);
        }
        host.touch(MotionEvent.ACTION_UP, point[0], point[1]);
        host.frames(3);
    }

    // a dialog that shows over the screen is closed with BACK; true when there was one
    public boolean closeDialog() {
        Actor dialog = screenField("currentShowingDialog");
        if (dialog != null && dialog.isVisible()) {
            host.back();
            host.runFor(500);
            return true;
        }
        return false;
    }

    // drags a card from the card bar and drops it on the cell
    public void dragCard(Actor card, SquareBoardGridLetter cell) {
        Vector2 from = host.windowPoint(card);
        float[] to = windowPoint(cell);
        host.touch(MotionEvent.ACTION_DOWN, from.x, from.y);
        host.frames(3);
        host.touch(MotionEvent.ACTION_MOVE, (from.x + to[0]) / 2, (from.y + to[1]) / 2);
        host.frames(3);
        host.touch(MotionEvent.ACTION_MOVE, to[0], to[1]);
        host.frames(3);
        host.touch(MotionEvent.ACTION_UP, to[0], to[1]);
        host.runFor(2000);
    }

    public List<SquareBoardGridLetter> cells(SquareBoardDynamicWordRawData placedWord) {
        List<SquareBoardGridLetter> path = new ArrayList<>();
        for (int i = 0; i < placedWord.lineLettersPos.length; i++) {
            path.add(cells()[placedWord.lineLettersPos[i]][placedWord.colLettersPos[i]]);
        }
        return path;
    }

    /**
     * A path of adjacent cells that spells the word, the one with the most wanted cells, or null.
     */
    private List<SquareBoardGridLetter> find(String word, Predicate<SquareBoardGridLetter> wanted) {
        String letters = SquareUtil.formatToWordString(word);
        List<List<SquareBoardGridLetter>> paths = new ArrayList<>();
        SquareBoardGridLetter[][] cells = cells();
        for (int line = 0; line < cells.length; line++) {
            for (int col = 0; col < cells.length; col++) {
                find(letters, line, col, new ArrayList<>(), paths);
            }
        }
        List<SquareBoardGridLetter> best = null;
        for (List<SquareBoardGridLetter> path : paths) {
            if (best == null || path.stream().filter(wanted).count() > best.stream().filter(wanted).count()) {
                best = path;
            }
        }
        return best;
    }

    private void find(String letters, int line, int col, List<SquareBoardGridLetter> path, List<List<SquareBoardGridLetter>> paths) {
        SquareBoardGridLetter[][] cells = cells();
        if (line < 0 || col < 0 || line >= cells.length || col >= cells.length || path.contains(cells[line][col])
                || cells[line][col].getCharVal() != letters.charAt(path.size())) {
            return;
        }
        path.add(cells[line][col]);
        if (path.size() == letters.length()) {
            paths.add(new ArrayList<>(path));
        } else {
            for (int dLine = -1; dLine <= 1; dLine++) {
                for (int dCol = -1; dCol <= 1; dCol++) {
                    find(letters, line + dLine, col + dCol, path, paths);
                }
            }
        }
        path.remove(path.size() - 1);
    }

    // the selectable cells round the cell
    public List<SquareBoardGridLetter> neighbours(SquareBoardGridLetter cell) {
        SquareBoardGridLetter[][] cells = cells();
        List<SquareBoardGridLetter> found = new ArrayList<>();
        for (int line = Math.max(0, cell.line - 1); line <= Math.min(cells.length - 1, cell.line + 1); line++) {
            for (int col = Math.max(0, cell.col - 1); col <= Math.min(cells.length - 1, cell.col + 1); col++) {
                if (cells[line][col] != cell && cells[line][col].isSelectable()) {
                    found.add(cells[line][col]);
                }
            }
        }
        return found;
    }

    /**
     * Paths of 4 or 5 selectable cells through the cell that spell a dictionary word and were not
     * traced yet.
     */
    public List<List<SquareBoardGridLetter>> wordsThrough(SquareBoardGridLetter cell) {
        List<List<SquareBoardGridLetter>> words = new ArrayList<>();
        SquareBoardGridLetter[][] cells = cells();
        for (SquareBoardGridLetter[] row : cells) {
            for (SquareBoardGridLetter start : row) {
                collect(new ArrayList<>(List.of(start)), cell, words);
            }
        }
        return words;
    }

    private void collect(List<SquareBoardGridLetter> path, SquareBoardGridLetter through, List<List<SquareBoardGridLetter>> words) {
        SquareBoardGridLetter last = path.get(path.size() - 1);
        if (!last.isSelectable() || path.subList(0, path.size() - 1).contains(last)) {
            return;
        }
        if (path.size() >= 4 && path.contains(through) && !traced.contains(path)) {
            StringBuilder word = new StringBuilder();
            path.forEach(cell -> word.append(cell.getCharVal()));
            if (game().dawgManager.unaccentedSearchStringNew(word.toString(), null, -1) != null) {
                words.add(new ArrayList<>(path));
            }
        }
        if (path.size() == 5) {
            return;
        }
        for (SquareBoardGridLetter next : neighbours(last)) {
            path.add(next);
            collect(path, through, words);
            path.remove(path.size() - 1);
        }
    }

    // traces a new word through the cell; false when there is none
    public boolean traceWordThrough(SquareBoardGridLetter cell) {
        List<List<SquareBoardGridLetter>> words = wordsThrough(cell);
        if (words.isEmpty()) {
            return false;
        }
        trace(words.get(0));
        host.runFor(1200);
        return true;
    }

    /**
     * Traces the words the board was built from, and its challenge answers, until it is won; a
     * board that words can't finish is played again.
     */
    public void winBoard() {
        // the words placed without a hint go over the cells that no hint word covers
        List<SquareBoardGridLetter> covered = new ArrayList<>();
        game().currentMatch.board.wordHintList.forEach(placedWord -> covered.addAll(cells(placedWord)));
        List<String> words = new ArrayList<>();
        for (int i = 0; i < game().currentMatch.board.challengeList.length; i++) {
            words.add(game().currentMatch.board.challengeList[i].challengeAswer);
        }
        int challenges = words.size();
        words.add(game().getSelectedLangType().tutorialWord);
        for (int i = 0; i < words.size(); i++) {
            List<SquareBoardGridLetter> path = find(words.get(i), cell -> !covered.contains(cell));
            // a challenge answer is always traced, the tutorial word only where no hint word lies
            if (path != null && (i < challenges || !covered.containsAll(path))) {
                trace(path);
                host.runFor(1200);
            }
        }
        for (SquareBoardDynamicWordRawData placedWord : new ArrayList<>(game().currentMatch.board.wordHintList)) {
            if (game().currentMatch.finished) {
                break;
            }
            // a word over used cells only would spend a step
            if (cells(placedWord).stream().allMatch(SquareBoardGridLetter::isUsedLetter)) {
                continue;
            }
            trace(cells(placedWord));
            host.runFor(1200);
        }
        // cells still unused, such as a stone's second word or an opened cage, get words of their own
        boolean traced = true;
        while (!game().currentMatch.finished && traced) {
            traced = false;
            for (SquareBoardGridLetter[] row : cells()) {
                for (SquareBoardGridLetter cell : row) {
                    if (!game().currentMatch.finished && !cell.isUsedLetter() && traceWordThrough(cell)) {
                        traced = true;
                    }
                }
            }
        }
        // a large board's generator may leave a word's first letters where no word reaches them
        if (!game().currentMatch.finished && !game().currentMatch.board.usedAllLetters()) {
            startBoard(game().currentMatch.board.getBoardNum());
            winBoard();
            return;
        }
        host.runUntil("the win", 5000, () -> game().currentMatch.finished);
    }
}
