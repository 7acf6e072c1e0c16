/*
 * Robolectric tests of the gem store as the game sees it, each launched with its own billing
 * service. One checks the shop's prices and that an unpaid buy adds nothing. Another checks that
 * an owned pack is credited once. The last checks which pack is offered when a card costs more
 * gems than the player has.
 */
package com.altarex.wordsquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.altarex.wordsquare.host.GameHost;
import com.altarex.wordsquare.host.StandInBillingService;
import com.altarex.wordsquare.model.type.SquareCardType;
import com.altarex.wordsquare.model.type.SquareScreenType;
import com.altarex.wordsquare.screen.match.SquareMatchCard;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SquareBillingTest {

    @Test
    public void theGemShopShowsTheStorePricesAndTheStoreLeavesABuyUnpaid() {
        StandInBillingService store = new StandInBillingService();
        SquarePlayer player = new SquarePlayer(GameHost.launch(store));
        player.waitFor(SquareScreenType.MAIN_MENU);
        player.tap("btnPlay");
        player.waitFor(SquareScreenType.SELECT_BOARD);
        player.tap(SquarePlayer.region(player.game().texManager.selBoardShopBtn.get(0)));
        player.waitFor(SquareScreenType.SHOP_CARDS);
        player.tap("bottomTabsTextDiamonds");
        player.waitFor(SquareScreenType.SHOP_GEMS);

        // The three packs must show these prices in this order, with btnNextPack moving to the
        // next one.
        for (String price : List.of("$0.99", "$1.99", "$3.49")) {
            assertTrue(player.<Label>screenField("priceLabel").getText().toString().contains(price));
            player.tap("btnNextPack");
        }

        int gems = player.game().gemManager.getCountOfGems();
        player.tap("buyButton");
        player.host.runFor(3000);
        // The buy reaches the store once, but it is never paid, so the gem count and the screen
        // both stay as they were.
        assertEquals(1, store.buyRequests.size());
        assertEquals(gems, player.game().gemManager.getCountOfGems());
        assertEquals(SquareScreenType.SHOP_GEMS, player.host.screenType());
    }

    @Test
    public void anOwnedGemPackIsCreditedOnceOnTheMainMenu() {
        // The player already owns the 250-gem pack when the game starts, so it should be credited
        // without any buy.
        SquarePlayer player = new SquarePlayer(GameHost.launch(new PaidBillingService("square_buy_gems_pack_250")));
        player.waitFor(SquareScreenType.MAIN_MENU);
        player.host.runFor(3000);
        assertEquals(250, player.game().gemManager.getCountOfGems());

        // The long waits and the trip to the map and back give the game further chances to credit
        // the pack. The count staying at 250 shows it was used up after the first credit.
        player.host.runFor(65000, 100);
        player.tap("btnPlay");
        player.waitFor(SquareScreenType.SELECT_BOARD);
        player.mapToMainMenu();
        player.host.runFor(65000, 100);
        assertEquals(250, player.game().gemManager.getCountOfGems());
    }

    @Test
    public void aCardBoughtInAMatchWithTooFewGemsOffersTheSmallGemPack() {
        StandInBillingService store = new StandInBillingService();
        SquarePlayer player = new SquarePlayer(GameHost.launch(store));
        player.waitFor(SquareScreenType.MAIN_MENU);
        player.startBoard(2);

        // after 30 s without a word the game gives three hint lamps; all are used
        player.host.runFor(32000, 100);
        player.closeDialog();
        SquareMatchCard card = (SquareMatchCard) player.find(actor -> actor instanceof SquareMatchCard
                && ((SquareMatchCard) actor).cardType == SquareCardType.SHOW_HINT);
        assertEquals(3, player.game().cardDeck.getCardCount(SquareCardType.SHOW_HINT));
        for (int lamp = 0; lamp < 3; lamp++) {
            // Each drag onto a cell uses one lamp, so three drags empty the hint cards, as the
            // count of 0 confirms.
            player.dragCard(card, player.cells()[1][1]);
        }
        assertEquals(0, player.game().cardDeck.getCardCount(SquareCardType.SHOW_HINT));

        // Tapping the empty card, then Buy and Yes, starts a purchase. With too few gems for the
        // card, the only request sent to the store is for the 100-gem pack.
        player.tap(card);
        player.tap(SquarePlayer.text(player.game().translationManager.getBuyBtnText()));
        player.tap(SquarePlayer.text(player.game().translationManager.getYesBtnText()));
        player.host.runFor(2000);
        assertEquals(List.of("square_buy_gems_pack_100"), store.buyRequests);
    }
}
