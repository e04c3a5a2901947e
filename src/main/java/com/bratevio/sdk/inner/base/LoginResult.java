/*
 * Parsed once from a login reply's data. uid and token stay fixed, and a missing one becomes ""
 * through optString. The bind-phone flag can later be set true by a successful phone bind.
 */
package com.bratevio.sdk.inner.base;

import org.json.JSONObject;

/**
 * The logged-in user, from the "data" of a login reply.
 */
public class LoginResult {
    private final String uid;
    private final String token;
    private boolean bindPhone;

    public LoginResult(JSONObject data) {
        uid = data.optString("uid");
        token = data.optString("token");
        // Only the text "1" counts as bound. A numeric 1 also reads as "1", but "true" or a
        // missing key gives false.
        bindPhone = "1".equals(data.optString("isBindPhone"));
    }

    public String getUid() {
        return uid;
    }

    public boolean isBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(boolean bindPhone) {
        this.bindPhone = bindPhone;
    }

    @Override
    public String toString() {
        return "LoginResult{uid=" + uid + ", token=" + token + ", bindPhone=" + bindPhone + "}";
    }
}
