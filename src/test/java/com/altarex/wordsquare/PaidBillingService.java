package com.altarex.wordsquare;

import com.altarex.wordsquare.host.StandInBillingService;

/**
 * The store stand-in set to paid, for tests only: the player owns one gem pack, which can be
 * consumed once.
 */
public class PaidBillingService extends StandInBillingService {

    public PaidBillingService(String sku) {
        ownedTokens.put(sku, "token-" + sku);
    }
}
