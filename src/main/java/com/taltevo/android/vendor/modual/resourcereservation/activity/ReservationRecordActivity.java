/*
 * Starts the reservation record screen with the pay mode and resource type id as extras, and
 * titles the screen on creation.
 */
package com.taltevo.android.vendor.modual.resourcereservation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taltevo.android.base.BaseFragmentActivity;

/** The user's reservation records of a resource type (only its entry is in this source). */
public class ReservationRecordActivity extends BaseFragmentActivity {

    public static void actionActivity(Context context, Byte payMode, Long resourceTypeId) {
        Intent intent = new Intent(context, ReservationRecordActivity.class);
        // The Byte and Long arguments resolve to the Serializable putExtra overload, so a null pay
        // mode or type id travels as null.
        intent.putExtra("payMode", payMode);
        intent.putExtra("resourceTypeId", resourceTypeId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("预订记录");
    }
}
