package com.taltevo.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Stand-in endpoints of this module (see StubServer). The billing service: an order is paid only
 * when data("pay").accept is true, which only a test's own call sets; otherwise it stays unpaid.
 * Every attempt is kept in data("pay").payments.
 */
public class PayApi {

    public static void register(StubServer server) {
        server.on("/evh/pay/payOrder", c -> {
            JsonObject pay = server.data("pay");
            boolean paid = pay.has("accept") && pay.get("accept").getAsBoolean();
            if (!pay.has("payments")) pay.add("payments", new JsonArray());
            JsonObject payment = new JsonObject();
            payment.addProperty("orderNo", c.str("orderNo"));
            payment.addProperty("payStatus", paid ? 0 : -1);
            pay.getAsJsonArray("payments").add(payment);
            return payment;
        });
    }
}
