/*
 * Once the response is parsed, the config is written to CardPreferences and only then is
 * UpdateUserConfigEvent posted on the default EventBus.
 */
package com.taltevo.android.card.request;

import android.content.Context;

import com.taltevo.android.card.CardPreferences;
import com.taltevo.android.card.event.UpdateUserConfigEvent;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.GetUserConfigAfterStartupRestResponse;

import org.greenrobot.eventbus.EventBus;

/** Loads the user's config once the app has started; stores it and tells the card screens (UpdateUserConfigEvent). */
public class GetUserConfigAfterStartupRequest extends RestRequestBase {
    public GetUserConfigAfterStartupRequest(Context context) {
        // The request is sent without a command.
        super(context, null);
        setApi("/evh/user/getUserConfigAfterStartup");
        setResponseClazz(GetUserConfigAfterStartupRestResponse.class);
    }

    @Override
    public void onResponseParsed(RestResponseBase response) {
        GetUserConfigAfterStartupRestResponse rsp = (GetUserConfigAfterStartupRestResponse) response;
        // A reply without a config keeps the stored one and posts no event.
        if (rsp.getResponse() == null) return;
        CardPreferences.saveUserConfig(getContext(), rsp.getResponse());
        // Posting after the save lets subscribers that read CardPreferences get the new config.
        EventBus.getDefault().post(new UpdateUserConfigEvent());
    }
}
