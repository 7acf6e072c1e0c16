/*
 * Base for in-app purchase support: a subclass initializes during the splash screen with the game,
 * then buys, checks, consumes and prices items. Each item is identified by a purchasable item
 * type, which the subclass maps to a store identifier.
 */
package com.altarex.wordsquare.manager.runtime;

import com.altarex.wordsquare.SquareGame;
import com.altarex.wordsquare.model.entity.SquareIapPriceInfo;
import com.altarex.wordsquare.model.type.SquareIapPurchasableItemType;

public abstract class SquareIapRuntime {

    /**
     * isInitialized starts false and squareGame starts null, so subclasses must set them before
     * the game relies on them.
     */
    public boolean isInitialized = false;
    protected SquareGame squareGame = null;
    protected boolean isRestoringPurchase = false;

    public abstract void initializeOnSplash(SquareGame squareGame);

    public abstract boolean consumePurchasedItem(SquareIapPurchasableItemType itemType);

    public abstract boolean isItemPurchased(SquareIapPurchasableItemType itemType);

    protected abstract String getPurchasableIdentifier(SquareIapPurchasableItemType purchasableItemType);

    public abstract SquareIapPriceInfo getPriceOfIap(SquareIapPurchasableItemType purchasableItemType);

    public abstract void onPointThatCanRefreshPurchases();

    public abstract boolean buyPurchasableItem(final SquareIapPurchasableItemType itemInfo);

}
