package com.taltevo.android.card.event;

/** A new user config was stored (CardPreferences); the smart card screen rebuilds its cards. */
public class UpdateUserConfigEvent {
}
