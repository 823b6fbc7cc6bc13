/*
 * A plain mutable holder with no logic of its own. Every field starts null and is filled through
 * its setter, and each getter hands back the stored reference, so the handler list read back is
 * the list that was set.
 */
package com.taltevo.android.card;

import com.taltevo.rest.user.SmartCardHandler;

import java.util.List;

/** One page of the smart card screen: the main card (id, key, handlers) or a business card (its standalone handler). */
public class CardModel {
    /**
     * This field has a setter but no getter, so the id can be written to a model but not read back
     * from it.
     */
    private Long smartCardId;
    private String smartCardKey;
    private List<SmartCardHandler> smartCardHandlers;
    /**
     * This is null on a main-card page. A business-card page carries its single handler here
     * instead of the handler list.
     */
    private SmartCardHandler standaloneHandler;

    public void setSmartCardId(Long smartCardId) {
        this.smartCardId = smartCardId;
    }

    public String getSmartCardKey() {
        return smartCardKey;
    }

    public void setSmartCardKey(String smartCardKey) {
        this.smartCardKey = smartCardKey;
    }

    public List<SmartCardHandler> getSmartCardHandlers() {
        return smartCardHandlers;
    }

    public void setSmartCardHandlers(List<SmartCardHandler> smartCardHandlers) {
        this.smartCardHandlers = smartCardHandlers;
    }

    public SmartCardHandler getStandaloneHandler() {
        return standaloneHandler;
    }

    public void setStandaloneHandler(SmartCardHandler standaloneHandler) {
        this.standaloneHandler = standaloneHandler;
    }
}
