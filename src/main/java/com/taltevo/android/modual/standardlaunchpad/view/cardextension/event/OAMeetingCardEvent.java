package com.taltevo.android.modual.standardlaunchpad.view.cardextension.event;

/** Tells the launchpad's meeting card to reload. */
public class OAMeetingCardEvent {
}
