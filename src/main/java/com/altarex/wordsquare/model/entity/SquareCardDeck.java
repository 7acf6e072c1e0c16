/*
 * Holds the player's cards as a list of card types, where repeated entries are multiple copies of
 * a type. buildDeck loads the list from the database manager. useDeckCard and addCardToDeck change
 * it and then save it back through the same manager.
 */
package com.altarex.wordsquare.model.entity;

import com.altarex.wordsquare.SquareGame;
import com.altarex.wordsquare.model.type.SquareCardType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SquareCardDeck {

	public List<SquareCardType> cards = new ArrayList<SquareCardType>();

	private SquareCardDeck() {
		//loaded from database
	}
	
	/**
	 * Every deck is loaded from the database; the firstDeck argument is not read.
	 */
	public static SquareCardDeck buildDeck(boolean firstDeck) {
		SquareCardDeck deck = new SquareCardDeck();
		deck.cards.addAll(SquareGame.getInstance().databaseManager.getCardDeck());
		return deck;
	}
	
	public int getCardCount(SquareCardType cardType) {
		return Collections.frequency(this.cards, cardType);
	}

	public boolean hasCardType(SquareCardType cardType) {
		for (SquareCardType card : this.cards) {
			if (card == cardType) return true;
		}
		return false;
	}

	public void useDeckCard(SquareCardType cardType) {
		// Removes a single copy of the type. If no copy is present the list is unchanged, but it
		// is still saved.
		this.cards.remove(cardType);
		saveDeck();
	}
	
	public void addCardToDeck(SquareCardType cardType) {
		this.cards.add(cardType);
		saveDeck();
		// The achievement count is updated with the deck size after the card is added and saved.
		SquareGame.getInstance().gamesApiManager.updateAchievementsCardCount(this.getDeckCount());
	}

	private void saveDeck() {
		SquareGame.getInstance().databaseManager.saveCardDeck();
	}

	public int getDeckCount() {
		return this.cards.size();
	}

}
