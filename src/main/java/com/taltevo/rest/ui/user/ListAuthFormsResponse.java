/*
 * Getter-only list of form sources, typed as plain Object, so each element must be cast or
 * inspected before use.
 */
package com.taltevo.rest.ui.user;

import java.util.List;

/** The certification forms the namespace offers for a home address (their sources). */
public class ListAuthFormsResponse {
    private List<Object> sourceDto;

    public List<Object> getSourceDto() { return sourceDto; }
}
