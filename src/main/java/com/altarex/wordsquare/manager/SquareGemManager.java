/*
 * Keeps the player's gem balance in prefsManager and adds to it or subtracts from it for match
 * rewards, shop packs and card purchases. Gem packs are mapped to purchasable item types so the
 * runtime's IAP layer can price them. Changes the screen must reflect set
 * squareGame.isPendingUpdateGemCountOnScreen instead of redrawing directly.
 */
package com.altarex.wordsquare.manager;

import com.altarex.wordsquare.SquareGame;
import com.altarex.wordsquare.model.entity.SquareIapPriceInfo;
import com.altarex.wordsquare.model.type.SquareIapPurchasableItemType;
import com.altarex.wordsquare.model.type.SquareShopCardItemType;
import com.altarex.wordsquare.model.type.SquareShopGemPackType;

public class SquareGemManager {


    private final SquareGame squareGame;

    public SquareGemManager(SquareGame squareGame) {
        this.squareGame = squareGame;
    }

    public int getCountOfGems() {
        return squareGame.prefsManager.getGemCount();
    }

    /**
     * Maps the pack to its IAP type, then delegates the price lookup to the runtime's IAP layer.
     */
    public SquareIapPriceInfo getShopGemPackPriceInUSD(SquareShopGemPackType buyItemType) {
        SquareIapPurchasableItemType iapType = getIapFromGemPackType(buyItemType);
        return squareGame.runtimeManager.getIapRuntime().getPriceOfIap(iapType);
    }


    /**
     * Zero or negative amounts are ignored. Unlike the shop path, this does not flag the on-screen
     * counter for a refresh.
     */
    public void incrementGemsObtainedInMatch(int pendingAddGem) {
        if (pendingAddGem > 0) {
            int oldGemCount = squareGame.prefsManager.getGemCount();
            int newGemCount = oldGemCount + pendingAddGem;

            squareGame.prefsManager.setNewGemCount(newGemCount);
        }
    }


    /**
     * There is no sign check here, so a negative amount lowers the balance. The screen flag makes
     * the gem display update.
     */
    public void incrementGemsObtainedInShop(int pendingAddGem) {
        int oldGemCount = squareGame.prefsManager.getGemCount();
        int newGemCount = oldGemCount + pendingAddGem;

        squareGame.prefsManager.setNewGemCount(newGemCount);
        squareGame.isPendingUpdateGemCountOnScreen = true;
    }


    /**
     * Any pack outside the three listed cases yields null.
     */
    public SquareIapPurchasableItemType getIapFromGemPackType(SquareShopGemPackType gemPackType) {
        SquareIapPurchasableItemType iapType = null;

        switch (gemPackType) {
            case GEM_PACK_100:
                iapType = SquareIapPurchasableItemType.square_buy_gems_pack_100;
                break;

            case GEM_PACK_250:
                iapType = SquareIapPurchasableItemType.square_buy_gems_pack_250;
                break;

            case GEM_PACK_500:
                iapType = SquareIapPurchasableItemType.square_buy_gems_pack_500;
                break;

        }

        return iapType;
    }


    /**
     * An equal price is allowed: 120 gems and a 100-gem card leave 20. The deck gains a card only
     * when the item carries a cardType, and REMOVE_ADS is also recorded as bought in prefs. A null
     * item or an unaffordable one returns false and changes nothing.
     */
    public boolean buyCard(SquareShopCardItemType buyItemType) {
        if (buyItemType != null) {
            int initialCountOfGems = getCountOfGems();

            int cardPriceInGems = buyItemType.priceInGems;

            if (cardPriceInGems <= initialCountOfGems) {
                int newCountOfGems = initialCountOfGems - cardPriceInGems;
                squareGame.prefsManager.setNewGemCount(newCountOfGems);


                if (buyItemType.cardType != null) {
                    squareGame.cardDeck.addCardToDeck(buyItemType.cardType);
                }



                if (buyItemType == SquareShopCardItemType.REMOVE_ADS) {
                    squareGame.prefsManager.setBoughtCardItem(buyItemType);
                }
                squareGame.isPendingUpdateGemCountOnScreen = true;
                // This runs after every successful purchase, not only REMOVE_ADS.
                squareGame.adsManager.hasReadAdsRemovedFromDatabaseAtLeastOnce = false;

                return true;
            }
        }
        return false;
    }

}
