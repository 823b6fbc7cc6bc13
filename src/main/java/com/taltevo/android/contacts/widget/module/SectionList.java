/*
 * Public mutable fields with no checks of their own.
 */
package com.taltevo.android.contacts.widget.module;

import java.util.List;

/** The choices of one section of a SectionSelectView, and which one is selected. */
public class SectionList {
    public List<String> dtoList;
    /**
     * An index into dtoList; nothing here keeps it in range.
     */
    public int currentSelectedPosition;
}
