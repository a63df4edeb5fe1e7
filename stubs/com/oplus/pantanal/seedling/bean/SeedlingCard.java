// Stand-in for the seedling card SDK's SeedlingCard (vendor SDK, not served): identifies one card instance.
package com.oplus.pantanal.seedling.bean;

public class SeedlingCard {
    private int cardId;
    private int cardIndex;

    public SeedlingCard(int cardId, int cardIndex) {
        this.cardId = cardId;
        this.cardIndex = cardIndex;
    }

    public int getCardId() {
        return cardId;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public int getCardIndex() {
        return cardIndex;
    }

    public void setCardIndex(int cardIndex) {
        this.cardIndex = cardIndex;
    }

    @Override
    public String toString() {
        return "SeedlingCard(" + "cardId=" + cardId + ", " + "cardIndex=" + cardIndex + ")";
    }

    /** Unique key of this card instance: card id and index. */
    public String getCardUniqueKey() {
        return cardId + "&" + cardIndex;
    }
}
