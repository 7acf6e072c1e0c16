/*
 * Keeps the current language's static challenge list and hands out random challenges, avoiding
 * repeats until every candidate has been used. The list is loaded from the database only when the
 * language changes, and the used set starts from the flags stored on each challenge. Every change
 * to the in-memory used list is mirrored into preferences through the challenge number. When no
 * unused challenge fits a request, all used flags are cleared and the pick is tried again.
 */
package com.altarex.wordsquare.manager;

import com.altarex.wordsquare.SquareGame;
import com.altarex.wordsquare.model.entity.SquareStaticChallengeRawData;
import com.altarex.wordsquare.model.type.SquareLanguageType;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SquareChallengeManager {

    private final List<SquareStaticChallengeRawData> challenges = new ArrayList<SquareStaticChallengeRawData>();
    /**
     * Kept in step with the per-challenge used flags in preferences.
     */
    private final List<SquareStaticChallengeRawData> usedChallenges = new ArrayList<SquareStaticChallengeRawData>();

    public final Random rand = new Random(System.currentTimeMillis());

    private final SquareGame squareGame;
    private SquareLanguageType currentLangType = null;

    public SquareChallengeManager(final SquareGame squareGame) {
        this.squareGame = squareGame;
    }

    //##################################################################################################################
    //# INITIALIZE CHALLENGES
    //##################################################################################################################

    public void initializeChallenges(final SquareLanguageType langType) {
        // Calling again with the same language keeps the current lists and their used state.
        if (currentLangType != langType) {
            challenges.clear();
            usedChallenges.clear();
            challenges.addAll(squareGame.databaseManager.getStaticChallenges());
            currentLangType = langType;

            for (SquareStaticChallengeRawData challenge : challenges) {
                if (challenge.usedFlag) usedChallenges.add(challenge);
            }
        }
    }

    //##################################################################################################################
    //# GET RANDOM CHALLENGES
    //##################################################################################################################

    public SquareStaticChallengeRawData getRandomChallenge(final int challengeDiff) {
        SquareStaticChallengeRawData selectedChallenge;
        List<SquareStaticChallengeRawData> challengeList = new ArrayList<SquareStaticChallengeRawData>();
        int maxDiff = 0;

        // Keeps only unused challenges at the highest difficulty not above the request; e.g. a
        // request of 3 with unused difficulties 1, 2, 2 and 4 leaves the two of difficulty 2.
        for (SquareStaticChallengeRawData chall : challenges) {
            if (chall.challengeDiff > challengeDiff) continue;
            if (usedChallenges.contains(chall)) continue;
            if (chall.challengeDiff < maxDiff) continue;
            if (chall.challengeDiff > maxDiff) {
                challengeList.clear();
                maxDiff = chall.challengeDiff;
            }

            challengeList.add(chall);
        }

        // Clears every used flag and picks again, so repeats happen only once all suitable
        // challenges have been used.
        if (challengeList.isEmpty()) {
            clearUsedChallengeList();
            selectedChallenge = getRandomChallenge(challengeDiff);
        } else {
            selectedChallenge = challengeList.get(rand.nextInt(challengeList.size()));
            setChallengeAsUsed(selectedChallenge);
        }

        return selectedChallenge;
    }

    //##################################################################################################################
    //# CHALLENGE Used flag management
    //##################################################################################################################

    private void setChallengeAsUsed(final SquareStaticChallengeRawData selectedChallenge) {
        // Stores the used flag in preferences as well as in memory, so the choice still holds
        // after initializeChallenges reloads the lists.
        squareGame.prefsManager.setChallengeAsUsed(selectedChallenge.challengeNum);
        usedChallenges.add(selectedChallenge);
    }

    public void setChallengeAsNotUsed(final SquareStaticChallengeRawData selectedChallenge) {
        squareGame.prefsManager.cleanChallengeUsedFlag(selectedChallenge.challengeNum);
        usedChallenges.remove(selectedChallenge);
    }

    /**
     * Clears each flag in preferences before emptying the in-memory list, keeping the two in step.
     */
    private void clearUsedChallengeList() {
        for (SquareStaticChallengeRawData challenge : usedChallenges) {
            squareGame.prefsManager.cleanChallengeUsedFlag(challenge.challengeNum);
        }
        usedChallenges.clear();
    }

}
