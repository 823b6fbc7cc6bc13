package com.taltevo.android.contacts.widget.module;

/** A section of kinds to choose from. */
public class TypeSectionList extends SectionList {
}
