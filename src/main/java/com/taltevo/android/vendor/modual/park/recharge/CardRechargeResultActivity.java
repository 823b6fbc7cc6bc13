/*
 * Starts the card-payment result screen, passing the payment type, lot id and order id as Intent
 * extras named type, parkingLotId and orderId.
 */
package com.taltevo.android.vendor.modual.park.recharge;

import android.content.Context;
import android.content.Intent;
import com.taltevo.android.base.BaseFragmentActivity;

/** The result of a card payment. Opened by the park screens; this source holds only its starter. */
public class CardRechargeResultActivity extends BaseFragmentActivity {

    /**
     * The Long arguments resolve to the Serializable putExtra overload, so a null id travels as
     * null instead of a number.
     */
    public static void actionActivity(Context context, int type, Long parkingLotId, Long orderId) {
        Intent intent = new Intent(context, CardRechargeResultActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("parkingLotId", parkingLotId);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }
}
