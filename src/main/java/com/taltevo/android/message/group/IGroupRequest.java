package com.taltevo.android.message.group;

import com.taltevo.android.volley.vendor.RestCallback;

/** A screen that sends group requests through GroupRequestManager and hears their answers. */
public interface IGroupRequest extends RestCallback {
}
