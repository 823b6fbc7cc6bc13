/*
 * An immutable event whose only content is the flag set at construction.
 */
package com.taltevo.android.card.event;

/** Asks the screen behind the smart card to blur (true) or clear (false). */
public class BlurringViewVisibleEvent {
    public final boolean visible;

    public BlurringViewVisibleEvent(boolean visible) {
        this.visible = visible;
    }
}
