package com.taltevo.android.contacts.widget.module;

/** A section of time periods to choose from. */
public class TimeSlotSectionList extends SectionList {
}
