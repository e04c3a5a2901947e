/*
 * sign builds the request signature the server checks, and isValidPassword is the password rule
 * the dialogs enforce. saveAccount and loadAccounts keep the e-mail accounts as one JSON array
 * string under the key accounts in a private preferences file. saveAccount changes the list it is
 * given in place as well as saving it, so the caller's list and the stored copy agree.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bratevio.sdk.inner.base.UserAccount;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs the SDK's requests and keeps the e-mail accounts saved on this device.
 */
public class RequestSigner {
    private static final String PREFS = "bratevio_sdk";
    private static final String KEY_ACCOUNTS = "accounts";

    /** MD5 (hex) of service + appid + the data's JSON + key: what the server computes again. */
    public static String sign(String service, String appid, String key, JSONObject data) {
        try {
            String text = service + appid + data.toString() + key;
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger drops leading zero bytes, so %032x pads back to 32 hex digits; a digest
            // starting with byte 0x0f still prints as 0f followed by the rest.
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            // Any failure becomes an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    /** 6 to 20 letters or digits. */
    public static boolean isValidPassword(String password) {
        return password != null && password.matches("[A-Za-z0-9]{6,20}");
    }

    /** Puts the account last (the one the e-mail login shows), replacing one with the same e-mail. */
    public static void saveAccount(Context context, List<UserAccount> accounts, String email, String password) {
        // Walking backward keeps the indexes valid while removing. Example: saving x into [x, y]
        // leaves [y, x], so x becomes the last entry.
        for (int i = accounts.size() - 1; i >= 0; i--) {
            if (accounts.get(i).getEmail().equals(email)) accounts.remove(i);
        }
        UserAccount account = new UserAccount();
        account.setEmail(email);
        account.setPassword(password);
        accounts.add(account);
        JSONArray array = new JSONArray();
        try {
            for (UserAccount a : accounts) {
                array.put(new JSONObject().put("email", a.getEmail()).put("password", a.getPassword()));
            }
        } catch (JSONException e) {
            // A JSON error is only printed, and the array built so far is still written.
            e.printStackTrace();
        }
        // apply writes to disk in the background; the in-memory list is already updated.
        prefs(context).edit().putString(KEY_ACCOUNTS, array.toString()).apply();
    }

    public static List<UserAccount> loadAccounts(Context context) {
        List<UserAccount> accounts = new ArrayList<>();
        try {
            // Missing data reads as an empty array. A broken entry stops the loop, and the
            // accounts read before it are kept.
            JSONArray array = new JSONArray(prefs(context).getString(KEY_ACCOUNTS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                UserAccount a = new UserAccount();
                a.setEmail(array.getJSONObject(i).getString("email"));
                a.setPassword(array.getJSONObject(i).getString("password"));
                accounts.add(a);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return accounts;
    }

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
