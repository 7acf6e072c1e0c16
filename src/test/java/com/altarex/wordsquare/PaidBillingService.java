package com.altarex.wordsquare;

import com.altarex.wordsquare.host.StandInBillingService;

/**
 * The store stand-in set to paid, for tests only: the player owns gem packs, each of which can be
 * consumed once.
 */
public class PaidBillingService extends StandInBillingService {

    public PaidBillingService(String... skus) {
        for (String sku : skus) {
            ownedTokens.put(sku, "token-" + sku);
        }
    }
}
