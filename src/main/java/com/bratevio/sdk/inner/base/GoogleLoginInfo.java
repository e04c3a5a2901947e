/*
 * Holds a Google sign-in's id, e-mail, display name and ID token; ControlCenter builds it from the
 * signed-in account. toString builds a new JSON object on each call. A null field is left out,
 * because JSONObject.put with a null value removes the key.
 */
package com.bratevio.sdk.inner.base;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Google account that signed in; toString() is the JSON sent as "googleInfo".
 */
public class GoogleLoginInfo {
    private final String id;
    private final String email;
    private final String name;
    private final String idToken;

    public GoogleLoginInfo(String id, String email, String name, String idToken) {
        this.id = id;
        this.email = email;
        this.name = name;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        JSONObject o = new JSONObject();
        try {
            o.put("id", id);
            o.put("email", email);
            o.put("name", name);
            o.put("idToken", idToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o.toString();
    }
}
