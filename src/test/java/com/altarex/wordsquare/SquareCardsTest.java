/*
 * Drives the running game through a SquarePlayer to check the card shop and the cards used in a
 * match. The checks cover buying items for gems, opening a pack, removing ads, playing each bought
 * card on a board, and reading the deck back after a restart. withGemsAndProgress builds a game
 * with purchased gem packs and saved headers for boards 1 to 20. toCardShop walks from the main
 * menu to the shop, and card pages the match's card bar until a card is visible. The second test
 * depends on its step order: the cards bought in the shop are the ones later dragged onto boards,
 * and each check compares counts taken just before its step.
 */
package com.altarex.wordsquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.altarex.wordsquare.host.GameHost;
import com.altarex.wordsquare.model.entity.SquareBoardGridLetter;
import com.altarex.wordsquare.model.type.SquareCardType;
import com.altarex.wordsquare.model.type.SquareCellType;
import com.altarex.wordsquare.model.type.SquareScreenType;
import com.altarex.wordsquare.model.type.SquareShopCardItemType;
import com.altarex.wordsquare.screen.match.SquareMatchCard;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SquareCardsTest {

    // the main menu with 750 gems from owned packs, and boards 1 to 20 played
    private static SquarePlayer withGemsAndProgress() {
        // The game is launched with a billing service given two gem pack ids, unlike toMainMenu's
        // plain start, which is how this player gets its gems.
        SquarePlayer player = new SquarePlayer(GameHost.launch(new PaidBillingService("square_buy_gems_pack_500", "square_buy_gems_pack_250")));
        player.waitFor(SquareScreenType.MAIN_MENU);
        player.host.runFor(3000);
        // With these headers, the bomb card that is locked on a fresh game can be bought, and
        // boards 12 and 20 can be started.
        for (int board = 1; board <= 20; board++) {
            player.game().databaseManager.saveFakeMatchHeader(board);
        }
        return player;
    }

    private static void toCardShop(SquarePlayer player) {
        player.tap("btnPlay");
        player.waitFor(SquareScreenType.SELECT_BOARD);
        // A dialog may cover the map on arrival, so it is closed before the shop button is tapped;
        // that button is found by the region of its first texture.
        player.closeDialog();
        player.tap(SquarePlayer.region(player.game().texManager.selBoardShopBtn.get(0)));
        player.waitFor(SquareScreenType.SHOP_CARDS);
    }

    // the card in the match's card bar, paging the bar until it shows
    private static SquareMatchCard card(SquarePlayer player, SquareCardType type) {
        List<SquareMatchCard> bar = player.screenField("panelCardList");
        // The bar lists a type even when none are left, which the purchase at the end of the
        // second test relies on; get() fails the test only if the type is absent.
        SquareMatchCard card = bar.stream().filter(candidate -> candidate.cardType == type).findFirst().get();
        // The bar is paged backward first, then forward. Each arrow is tapped only while the card
        // is hidden and that arrow still shows, so each loop stops at its end of the bar.
        for (String arrow : List.of("prevCardBtn", "nextCardBtn")) {
            while (!card.isVisible() && player.<Actor>screenField(arrow).isVisible()) {
                player.tap(arrow);
            }
        }
        return card;
    }

    @Test
    public void theCardShopSellsCardsPacksAndRemoveAdsForGems() {
        // A fresh game has neither the progress nor the gems of withGemsAndProgress, and both
        // refusals below depend on that.
        SquarePlayer player = SquarePlayer.toMainMenu();
        toCardShop(player);
        // an item not yet available is locked: its buy offers nothing
        player.buyInCardShop(SquareShopCardItemType.SINGLE_CELL_BOMB_CARD);
        assertTrue(player.<Actor>screenField("lockImage").isVisible());
        // closeDialog returning false shows that tapping a locked item opened no dialog.
        assertFalse(player.closeDialog());
        // too few gems: the gem shop is offered
        player.buyInCardShop(SquareShopCardItemType.SHOW_HINT_CARD);
        // Answering yes to the too-few-gems offer is what moves the game to the gem shop.
        player.tap(SquarePlayer.text(player.game().translationManager.getYesBtnText()));
        player.waitFor(SquareScreenType.SHOP_GEMS);

        // A second game replaces the first one for the purchases, so the SquareGame is read again
        // from it.
        player = withGemsAndProgress();
        SquareGame game = player.game();
        toCardShop(player);
        int gems = game.gemManager.getCountOfGems();
        player.buyInCardShop(SquareShopCardItemType.SINGLE_CELL_BOMB_CARD);
        assertEquals(gems - SquareShopCardItemType.SINGLE_CELL_BOMB_CARD.priceInGems, game.gemManager.getCountOfGems());
        assertEquals(1, game.cardDeck.getCardCount(SquareCardType.SINGLE_CELL_BOMB));

        // Cards and gems are summed because a pack's gem card adds a gem instead of a card, so the
        // sum grows by three either way. Example: 10 cards and 200 gems make 210, and after the
        // bronze pack the sum is 213 minus its price.
        int cards = game.cardDeck.getDeckCount() + game.gemManager.getCountOfGems();
        player.buyInCardShop(SquareShopCardItemType.BRONZE_CARD_PACK);
        // Eight seconds lets the pack opening finish before the counts are compared; back then
        // closes the pack view so the next item can be tapped.
        player.host.runFor(8000);
        assertEquals(cards + 3 - SquareShopCardItemType.BRONZE_CARD_PACK.priceInGems, game.cardDeck.getDeckCount() + game.gemManager.getCountOfGems());
        player.host.back();

        player.buyInCardShop(SquareShopCardItemType.REMOVE_ADS);
        assertTrue(game.adsManager.isAdsRemoved());
        player.tap("btnClosePanel");
        player.waitFor(SquareScreenType.SELECT_BOARD);

        // with ads removed, a match shows no banner
        player.startBoard(2);
        player.host.runFor(5000);
        // The platform ad view, found by SquareAdsTest.banner, and the in-game bottom panel are
        // checked separately.
        assertEquals(android.view.View.GONE, SquareAdsTest.banner(player).getVisibility());
        assertFalse(player.<Actor>screenField("bottomBannerPanel").isVisible());
    }

    @Test
    public void cardsDoTheirEffectsLeaveTheDeckAndTheDeckSurvivesARestart() {
        SquarePlayer shopper = withGemsAndProgress();
        toCardShop(shopper);
        for (SquareShopCardItemType item : List.of(SquareShopCardItemType.SINGLE_CELL_BOMB_CARD, SquareShopCardItemType.CROSS_CELL_BOMB_CARD,
                SquareShopCardItemType.ROULETTE_LETTER_CARD, SquareShopCardItemType.ADD_TIME_CARD, SquareShopCardItemType.ADD_STEPS_CARD,
                SquareShopCardItemType.SINGLE_THREE_LETTERS_WORD_CARD)) {
            shopper.buyInCardShop(item);
        }
        // The deck is copied into a new list because it must still describe the saved deck after
        // this game is destroyed.
        List<SquareCardType> deck = new ArrayList<>(shopper.game().databaseManager.getCardDeck());
        int gems = shopper.game().gemManager.getCountOfGems();

        // the deck and the gems are read back on the next start
        shopper.host.whileRendering(() -> shopper.host.controller.pause().stop().destroy());
        SquarePlayer player = new SquarePlayer(GameHost.launch());
        player.waitFor(SquareScreenType.MAIN_MENU);
        SquareGame game = player.game();
        assertEquals(gems, game.gemManager.getCountOfGems());
        player.tap("btnPlay");
        player.waitFor(SquareScreenType.SELECT_BOARD);
        assertEquals(deck.size(), game.cardDeck.getDeckCount());

        // the help dialogs of the boards played so far show one at a time, at the start of a
        // match and after a word, and reveal their cards
        boolean shown;
        // startBoard reports whether a help dialog showed at the start, and closeDialog whether
        // one showed after the two hint words. The loop ends only on a pass where neither did.
        do {
            shown = player.startBoard(20);
            for (int word = 0; word < 2; word++) {
                // wordHintList holds the board's placed words, and cells maps one of them to the
                // grid cells to trace.
                player.trace(player.cells(game.currentMatch.board.wordHintList.get(word)));
                player.host.runFor(3000);
            }
            shown |= player.closeDialog();
        } while (shown);

        // a time board: +30 s
        player.startBoard(12);
        // On a time board, currentBoardTypeParam holds the seconds. The check asks for more than
        // 25 extra seconds rather than 30, leaving room for time that passes during the drag.
        int seconds = game.currentMatch.board.currentBoardTypeParam;
        int timeCards = game.cardDeck.getCardCount(SquareCardType.ADD_TIME);
        player.dragCard(card(player, SquareCardType.ADD_TIME), player.cells()[2][2]);
        assertTrue(game.currentMatch.board.currentBoardTypeParam > seconds + 25);
        assertEquals(timeCards - 1, game.cardDeck.getCardCount(SquareCardType.ADD_TIME));

        // a steps board: +3 steps, then the bombs and the letter change
        player.startBoard(20);
        // On a steps board, the same field counts steps, so the three extra steps are checked
        // exactly.
        int steps = game.currentMatch.board.currentBoardTypeParam;
        // The counts are taken before any card is used, so the loop at the end can check that each
        // card type dropped by exactly one.
        List<Integer> counts = new ArrayList<>();
        for (SquareCardType type : List.of(SquareCardType.ADD_STEPS, SquareCardType.SINGLE_CELL_BOMB, SquareCardType.CROSS_CELL_BOMB,
                SquareCardType.ROULETTE_LETTER)) {
            counts.add(game.cardDeck.getCardCount(type));
        }
        player.dragCard(card(player, SquareCardType.ADD_STEPS), player.cells()[2][2]);
        assertEquals(steps + 3, game.currentMatch.board.currentBoardTypeParam);

        SquareBoardGridLetter target = player.cells()[0][0];
        player.dragCard(card(player, SquareCardType.SINGLE_CELL_BOMB), target);
        // A bombed cell becomes DESTROYED and also counts as used.
        assertEquals(SquareCellType.DESTROYED, target.cellType);
        assertTrue(target.isUsedLetter());

        player.dragCard(card(player, SquareCardType.CROSS_CELL_BOMB), player.cells()[2][2]);
        // The cross bomb dropped on [2][2] is checked through cells two away in its row and its
        // column: [2][0] and [4][2].
        assertTrue(player.cells()[2][0].isUsedLetter() && player.cells()[4][2].isUsedLetter());

        SquareBoardGridLetter painted = player.cells()[4][4];
        // The letter is read before the roulette card is dropped, so the change can be compared.
        char letter = painted.getCharVal();
        player.dragCard(card(player, SquareCardType.ROULETTE_LETTER), painted);
        assertNotEquals(letter, painted.getCharVal());

        List<SquareCardType> used = List.of(SquareCardType.ADD_STEPS, SquareCardType.SINGLE_CELL_BOMB, SquareCardType.CROSS_CELL_BOMB,
                SquareCardType.ROULETTE_LETTER);
        for (int i = 0; i < used.size(); i++) {
            assertEquals(used.get(i) + " left the deck", counts.get(i) - 1, game.cardDeck.getCardCount(used.get(i)));
        }

        // a three-letter word over new cells takes an ABC card, and is refused without one
        player.startBoard(20);
        int abcCards = game.cardDeck.getCardCount(SquareCardType.SINGLE_THREE_LETTERS_WORD);
        int found = game.currentMatch.foundWordsCount;
        // The loop runs once per ABC card held, and each trace must add a found word and take one
        // card. Example: with 2 cards, found goes to f+1 and then f+2, and the extra trace after
        // the loop leaves it at f+2 with no cards.
        for (int word = 1; word <= abcCards; word++) {
            player.trace(threeLetterWord(player));
            assertEquals(found + word, game.currentMatch.foundWordsCount);
            assertEquals(abcCards - word, game.cardDeck.getCardCount(SquareCardType.SINGLE_THREE_LETTERS_WORD));
        }
        player.trace(threeLetterWord(player));
        assertEquals(found + abcCards, game.currentMatch.foundWordsCount);

        // a card bought in the match takes its gems
        gems = game.gemManager.getCountOfGems();
        // With no ABC cards left, tapping the card in the bar offers it for gems, and buying it
        // adds one card to the deck.
        player.tap(card(player, SquareCardType.SINGLE_THREE_LETTERS_WORD));
        player.tap(SquarePlayer.text(game.translationManager.getBuyBtnText()));
        assertEquals(1, game.cardDeck.getCardCount(SquareCardType.SINGLE_THREE_LETTERS_WORD));
        assertEquals(gems - SquareShopCardItemType.SINGLE_THREE_LETTERS_WORD_CARD.priceInGems, game.gemManager.getCountOfGems());
    }

    // three adjacent cells that spell a word, the first one unused
    private static List<SquareBoardGridLetter> threeLetterWord(SquarePlayer player) {
        SquareBoardGridLetter[][] cells = player.cells();
        for (SquareBoardGridLetter[] row : cells) {
            for (SquareBoardGridLetter first : row) {
                for (SquareBoardGridLetter second : player.neighbours(first)) {
                    for (SquareBoardGridLetter third : player.neighbours(second)) {
                        // Starting from "" makes the chars join as text instead of being added as
                        // numbers.
                        String word = "" + first.getCharVal() + second.getCharVal() + third.getCharVal();
                        if (third != first && !first.isUsedLetter() && first.isSelectable()
                                && player.game().dawgManager.unaccentedSearchStringNew(word, null, -1) != null) {
                            return List.of(first, second, third);
                        }
                    }
                }
            }
        }
        // Failing with a message here stops the test rather than tracing nothing.
        throw new AssertionError("no three-letter word on the board");
    }
}
