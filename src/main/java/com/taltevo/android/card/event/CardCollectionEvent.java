package com.taltevo.android.card.event;

/** The card collection changed: the smart card screen goes back to its first card. */
public class CardCollectionEvent {
}
