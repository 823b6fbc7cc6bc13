/*
 * Holds the module ids that CardPreferences and SmartCardUtils compare handler module ids against,
 * plus the item filter for business pages.
 */
package com.taltevo.android.card.module;

import com.taltevo.android.utils.Utils;
import com.taltevo.rest.user.SmartCardHandler;
import com.taltevo.rest.user.SmartCardHandlerItem;

import java.util.ArrayList;
import java.util.List;

/** The modules a smart card serves, and how a business card's handler is shown. */
public class SmartCardModuleController {
    public static final long MODULE_ACCESS = 1;
    public static final long MODULE_PAY = 2;

    /** The handler as its business page shows it: rows that open nothing are dropped unless keepEmptyRows. */
    public static SmartCardHandler getBusinessHandler(SmartCardHandler handler, boolean keepEmptyRows) {
        // No handler, no item list, or keepEmptyRows returns the handler untouched.
        if (handler == null || handler.getItems() == null || keepEmptyRows) return handler;
        List<SmartCardHandlerItem> items = new ArrayList<>();
        for (SmartCardHandlerItem item : handler.getItems()) {
            // A null item, or one whose router URL is null or empty, is dropped.
            if (item != null && !Utils.isNullString(item.getRouterUrl())) items.add(item);
        }
        // Changes the handler that was passed in, so the caller's own object loses the dropped
        // rows as well.
        handler.setItems(items);
        return handler;
    }
}
