package com.taltevo.android.pay.event;

/** The pay server answered that the order is paid. */
public class OnPayCompleteEvent {
}
