/*
 * Wraps the game's role JSON together with a uid taken at report time. Each getter reads its key
 * on demand with null as the fallback, so a missing key gives null rather than an empty string.
 */
package com.bratevio.sdk.inner.base;

import org.json.JSONObject;

/**
 * The role data that the game reports (login, role created, server entered, level up).
 */
public class EnterGameBean {
    private final String uid;
    private final JSONObject role;

    public EnterGameBean(JSONObject role, String uid) {
        // The reference is stored, not copied, so later changes the game makes to its JSON show
        // through the getters.
        this.role = role;
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public String getRoleName() {
        return role.optString("roleName", null);
    }

    public String getRoleId() {
        return role.optString("roleId", null);
    }

    public String getRoleLevel() {
        return role.optString("roleLevel", null);
    }

    public String getServerId() {
        return role.optString("serverId", null);
    }

    public String getServerName() {
        return role.optString("serverName", null);
    }

    public String getPayLevel() {
        return role.optString("payLevel", null);
    }

    /**
     * Reads the key "extension", although the method is named getExtends.
     */
    public String getExtends() {
        return role.optString("extension", null);
    }
}
