/*
 * A plain holder whose two public fields callers read directly.
 */
package model;

import org.json.JSONObject;

/**
 * A reply of the SDK server: "state" holds code (1 is success) and msg, "data" the payload.
 */
public class ApiResult {
    public JSONObject state;
    public JSONObject data;
}
