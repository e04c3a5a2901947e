/*
 * Wraps each account and game-session request to the SDK backend as one HTTP form post to a single
 * endpoint. Each method reads the app key, app id, channel, udid and device identifiers from the
 * session held by ControlCenter, and puts the request fields into a JSON data object. It signs
 * that object with RequestSigner under the service name, posts the form through HttpUtils and
 * pulls the state and data objects out of the JSON reply. Most methods return these in an
 * ApiResult. The phone methods report through a listener, enterGame also fires ControlCenter
 * callbacks on the UI thread, and notifyInitSDK calls itself again while the server answers code
 * 0. Exceptions inside the request are logged and not rethrown, so ApiResult fields not yet filled
 * stay unset.
 */
package app.user;

import com.bratevio.sdk.inner.base.SdkSession;
import com.bratevio.sdk.inner.base.DeviceInfo;
import com.bratevio.sdk.inner.base.EnterGameBean;
import com.bratevio.sdk.inner.base.GoogleLoginInfo;
import com.bratevio.sdk.inner.log.LogUtil;
import com.bratevio.sdk.inner.platform.BindPhoneListener;
import com.bratevio.sdk.inner.platform.ControlCenter;
import com.bratevio.sdk.inner.platform.SendPhoneCodeListener;
import com.bratevio.sdk.inner.utils.HttpUtils;

import model.ApiResult;
import util.RequestSigner;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds one mutable field, initRetries, so a single instance carries the retry count of
 * notifyInitSDK across its recursive calls.
 */
public class UserApi {
    /** How many times notifyInitSDK asks again while the server answers code 0. */
    private static final int INIT_RETRIES = 3;
    /** The retries made so far by the notifyInitSDK call in progress. */
    private int initRetries;

    /**
     * Sends the role and server chosen for the session's user as service sdk.game.enterGame. Ten
     * values from the bean and session go into data under the server's key spellings (roleID,
     * serverID, extends), which differ from the bean's getter names. Renaming a key changes the
     * request itself.
     */
    public ApiResult enterGame(EnterGameBean enterGameBean) {
        ApiResult apiResult = new ApiResult();

        try {
            SdkSession appConfig = ControlCenter.getInstance().getSession();
            String key = appConfig.appKey;
            String appid = appConfig.appId;
            String uid = enterGameBean.getUid();
            String roleName = enterGameBean.getRoleName();
            String roleID = enterGameBean.getRoleId();
            String roleLevel = enterGameBean.getRoleLevel();
            String serverID = enterGameBean.getServerId();
            String serverName = enterGameBean.getServerName();
            String payLevel = enterGameBean.getPayLevel();
            String channel = appConfig.channel;
            String udid = appConfig.udid;
            String extended = enterGameBean.getExtends();
            JSONObject objectData = new JSONObject();
            objectData.put("uid", uid);
            objectData.put("roleName", roleName);
            objectData.put("roleID", roleID);
            objectData.put("roleLevel", roleLevel);
            objectData.put("serverID", serverID);
            objectData.put("serverName", serverName);
            objectData.put("payLevel", payLevel);
            objectData.put("channel", channel);
            objectData.put("udid", udid);
            objectData.put("extends", extended);
            // The service string given to sign must match the service form field set just below.
            // Every method here repeats the same string in both places, so a change to one must be
            // copied to the other.
            String mdsign = RequestSigner.sign("sdk.game.enterGame", appid, key, objectData);
            Map<String, String> d = new HashMap<>();
            d.put("service", "sdk.game.enterGame");
            d.put("appid", appid);
            d.put("androidId", appConfig.androidId);
            d.put("advertisingId", appConfig.advertisingId);
            d.put("appsFlyerId", appConfig.appsFlyerId);
            // Only objectData is passed to sign. The appid, device identifiers and sign fields
            // travel beside it as separate form entries.
            d.put("data", objectData.toString());
            d.put("sign", mdsign);
            // post returns the reply body as a String, so the method waits for the server before
            // it can parse anything.
            String result = HttpUtils.getInstance().post("https://api.sdkservice.example/", d);
            LogUtil.e("enterGame result: " + result);
            JSONObject jObj = new JSONObject(result);
            JSONObject state = jObj.optJSONObject("state");
            apiResult.state = state;
            // A reply without a state object counts as code 0 and takes the onFailed branch below.
            int code = (state != null) ? state.optInt("code", 0) : 0;
            // Both outcomes are posted to the UI thread of the activity held by ControlCenter.
            // Code 1 runs submitExtraData, any other code reports -500 through onFailed. If the
            // request or parsing throws, neither callback runs and the caller only gets the
            // ApiResult.
            if (code == 1) {
                ControlCenter.getInstance().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ControlCenter.getInstance().submitExtraData();
                    }
                });
            } else {
                ControlCenter.getInstance().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ControlCenter.getInstance().onFailed(-500, "submitExtraData failed");
                    }
                });
            }
        } catch (Exception e) {
            LogUtil.e("enterGame result:Exception " + e);
            e.printStackTrace();
        }
        return apiResult;
    }

    /**
     * Sends the Google account id inside the signed data. It also sends the whole GoogleLoginInfo,
     * as its toString text, in an extra googleInfo form field, which is not among the inputs given
     * to RequestSigner.sign.
     */
    public ApiResult loginGoogle(GoogleLoginInfo googleLoginInfo) {
        ApiResult apiResult = new ApiResult();
        // The session fields are read before the try. An exception on these lines reaches the
        // caller instead of being logged and turned into an empty ApiResult.
        SdkSession appConfig = ControlCenter.getInstance().getSession();
        String channel = appConfig.channel;
        String appKey = appConfig.appKey;
        String appId = appConfig.appId;
        String udid = appConfig.udid;
        JSONObject objectData = null;
        try {
            objectData = new JSONObject();
            objectData.put("channel", channel);
            objectData.put("udid", udid);
            objectData.put("id", googleLoginInfo.getId());
            String mdSign = RequestSigner.sign("sdk.user.googleLogin", appId, appKey, objectData);

            Map<String, String> d = new HashMap<String, String>();
            d.put("service", "sdk.user.googleLogin");
            d.put("appid", appId);
            d.put("androidId", appConfig.androidId);
            d.put("advertisingId", appConfig.advertisingId);
            d.put("appsFlyerId", appConfig.appsFlyerId);
            d.put("data", objectData.toString());
            d.put("googleInfo", googleLoginInfo.toString());
            d.put("sign", mdSign);
            String result = HttpUtils.getInstance().post("https://api.sdkservice.example/", d);
            JSONObject jObj = new JSONObject(result);
            // Logs the parsed JSON re-serialized rather than the raw text, so a reply that fails
            // to parse never appears under this label, only the exception line does.
            LogUtil.e("loginGoogle result: " + jObj.toString());
            apiResult.state = jObj.optJSONObject("state");
            apiResult.data = jObj.optJSONObject("data");
        } catch (Exception e) {
            LogUtil.e("loginGoogle result:Exception " + e);
            e.printStackTrace();
        }
        return apiResult;
    }

    /**
     * Sends the email with channel and udid as service sdk.user.getEmailCode. The form carries
     * appsFlyerId but not androidId or advertisingId, unlike the login and register methods.
     */
    public ApiResult getEmailCode(String email) {
        ApiResult apiResult = new ApiResult();
        try {
            SdkSession appConfig = ControlCenter.getInstance().getSession();
            String key = appConfig.appKey;
            String appid = appConfig.appId;
            String channel = appConfig.channel;
            String udid = appConfig.udid;
            JSONObject data = new JSONObject();
            data.put("channel", channel);
            data.put("udid", udid);
            data.put("email", email);

            String mdsign = RequestSigner.sign("sdk.user.getEmailCode", appid, key, data);
            Map<String, String> d = new HashMap<>();
            d.put("service", "sdk.user.getEmailCode");
            d.put("appid", appid);
            // For a non-null JSONObject, String.valueOf yields the same text as the toString used
            // by other methods.
            d.put("data", String.valueOf(data));
            d.put("appsFlyerId", appConfig.appsFlyerId);
            d.put("sign", mdsign);
            String result = HttpUtils.getInstance().post("https://api.sdkservice.example/", d);
            LogUtil.e("getEmailCode result: " + result);
            JSONObject jObj = new JSONObject(result);
            apiResult.state = jObj.optJSONObject("state");
            apiResult.data = jObj.optJSONObject("data");

        } catch (Exception e) {
            LogUtil.e("getEmailCode result:Exception " + e);
            e.printStackTrace();
        }

        return apiResult;
    }

    /**
     * Attaches an email and password to the account whose uid is held in the session's user
     * object, as service sdk.user.bindEmail.
     */
    public ApiResult bindEmail(String email, String password) {
        LogUtil.e("bindEmail.............");
        ApiResult apiResult = new ApiResult();
        try {
            SdkSession appConfig = ControlCenter.getInstance().getSession();
            String key = appConfig.appKey;
            String appid = appConfig.appId;
            String channel = appConfig.channel;
            String udid = appConfig.udid;

            // Any exception from reading the session's user is caught below. The caller then gets
            // an empty ApiResult and no request is posted.
            String uid = appConfig.user.getUid();
            LogUtil.d("loginResult" + uid);
            JSONObject data = new JSONObject();
            data.put("channel", channel);
            data.put("udid", udid);
            data.put("uid", uid);
            data.put("email", email);
            data.put("password", password);
            String mdsign = RequestSigner.sign("sdk.user.bindEmail", appid, key, data);
            Map<String, String> d = new HashMap<>();
            d.put("service", "sdk.user.bindEmail");
            d.put("appid", appid);
            d.put("androidId", appConfig.androidId);
            d.put("advertisingId", appConfig.advertisingId);
            d.put("appsFlyerId", appConfig.appsFlyerId);
            d.put("data", String.valueOf(data));
            d.put("sign", mdsign);
            String result = HttpUtils.getInstance().post("https://api.sdkservice.example/", d);
            LogUtil.e("bindEmail result: " + result);
            JSONObject jObj = new JSONObject(result);
            apiResult.state = jObj.optJSONObject("state");
            apiResult.data = jObj.optJSONObject("data");
        } catch (Exception e) {
            LogUtil.e("bindEmail result:Exception " + e);
            e.printStackTrace();
        }

        return apiResult;
    }

    /**
     * Identifies the account by email alone, with no uid, and sends the old and new password
     * together as service sdk.user.updatePwd.
     */
    public ApiResult modifyPassword(String email, String passwordOld, String passwordNew) {
        ApiResult apiResult = new ApiResult();
        try {
            SdkSession appConfig = ControlCenter.getInstance().getSession();
            String key = appConfig.appKey;
            String appid = appConfig.appId;
            String channel = appConfig.channel;
            String udid = appConfig.udid;
            JSONObject data = new JSONObject();
            data.put("channel", channel);
            data.put("udid", udid);
            data.put("email", email);
            data.put("passwordOld", passwordOld);
            data.put("passwordNew", passwordNew);
            // Both passwords are part of the signed data object, so they are covered by the same
            // sign as the email.
            String mdsign = RequestSigner.sign("sdk.user.updatePwd", appid, key, data);
            Map<String, String> d = new HashMap<>();
            d.put("service", "sdk.user.updatePwd");
            d.put("appid", appid);
            d.put("data", String.valueOf(data));
            d.put("appsFlyerId", appConfig.appsFlyerId);
            d.put("sign", mdsign);
            String result = HttpUtils.getInstance().post("https://api.sdkservice.example/", d);
            JSONObject jObj = new JSONObject(result);
            apiResult.state = jObj.optJSONObject("state");
            apiResult.data = jObj.optJSONObject("data");
            // The raw reply is logged only after it parses, so a malformed reply shows up only as
            // the exception line.
            LogUtil.e("modifyPassword result: " + result);

        } catch (Exception e) {
            LogUtil.e("modifyPassword result:Exception " + e);
            e.printStackTrace();
        }

        return apiResult;
    }

    /**
     * Posts a share record for the session's user as sdk.user.createFbShareLog. The reply is
     * parsed but not returned, so callers see the outcome only in the log.
     */
    public void createFbShareLog() {
        ApiResult apiResult = new ApiResult();
        try {
            SdkSession appConfig = ControlCenter.getInstance().getSession();
            String key = appConfig.appKey;
            String appid = appConfig.appId;
            long requestTime = System.currentTimeMillis();
            JSONObject data = new JSONObject();
            data.put("uid", appConfig.user.getUid());
            // requestTime is the current epoch milliseconds turned into a decimal string, so a
            // clock value of 1234 is sent as "1234".
            data.put("requestTime", requestTime + "");
            String mdsign = RequestSigner.sign("sdk.user.createFbShareLog", appid, key, data);
            Map<String, String> d = new HashMap<String, String>();
            d.put("service", "sdk.user.createFbShareLog");
            d.put("appid", appid);
            d.put("data", String.valueOf(data));
            d.put("appsFlyerId", appConfig.appsFlyerId);
            d.put("sign", mdsign);
            String result = HttpUtils.getInstance().post("https://api.sdkservice.example/", d);
            LogUtil.e("createFbShareLog result: " + result);
            JSONObject jObj = new JSONObject(result);
            apiResult.state = jObj.optJSONObject("state");
            apiResult.data = jObj.optJSONObject("data");
        } catch (Exception e) {
            LogUtil.e("createFbShareLog result:Exception " + e);
            e.printStackTrace();
        }
    }

    /**
     * Asks for a code to be sent to the given number for the logged-in user, and reports back
     * through the listener on the calling thread, not the UI thread. A null listener returns
     * before any work. Without a login, onFailed receives a fixed login prompt and no request is
     * posted.
     */
    public void sendPhoneCode(String areaCode, String phoneNumber, SendPhoneCodeListener listener) {
        if (listener == null) return;
        if (!ControlCenter.getInstance().isLoggedIn()) {
            listener.onFailed("请登录后再重试！");
            return;
        }
        ApiResult apiResult = new ApiResult();
        try {
            SdkSession appConfig = ControlCenter.getInstance().getSession();
            String key = appConfig.appKey;
            String appid = appConfig.appId;
            JSONObject data = new JSONObject();
            data.put("areaCode", areaCode);
            data.put("phoneNumber", phoneNumber);
            // The uid is taken from the session's user, which the isLoggedIn check above is there
            // to guard.
            data.put("uid", appConfig.user.getUid());
            String mdSign = RequestSigner.sign("sdk.user.sendPhoneCode", appid, key, data);
            Map<String, String> d = new HashMap<String, String>();
            d.put("service", "sdk.user.sendPhoneCode");
            d.put("appid", appid);
            d.put("data", data.toString());
            d.put("appsFlyerId", appConfig.appsFlyerId);
            d.put("sign", mdSign);
            String result = HttpUtils.getInstance().post("https://api.sdkservice.example/", d);
            LogUtil.e("sendPhoneCode result: " + result);
            JSONObject jObj = new JSONObject(result);
            apiResult.state = jObj.optJSONObject("state");
            apiResult.data = jObj.optJSONObject("data");
            // If the reply has no state object, this call throws and the catch hands the exception
            // text to onFailed. Only code 1 counts as success, and a missing code reads as 0, so
            // the failure then carries the server's msg.
            int code = apiResult.state.optInt("code", 0);
            String msg = apiResult.state.optString("msg");
            if (code == 1) listener.onSuccess();
            else listener.onFailed(msg);
        } catch (Exception e) {
            LogUtil.e("sendPhoneCode result:Exception " + e);
            e.printStackTrace();
            // Request, signing and parsing errors also reach the listener, as the exception's
            // toString text rather than a server message.
            listener.onFailed(e.toString());
        }
    }

    /**
     * Sends the number, the given code and the session's uid as service sdk.user.bindPhoneNumber.
     * The listener guard, login check and result handling work as in sendPhoneCode.
     */
    public void bindPhoneNumber(String areaCode, String phoneNumber, String code, BindPhoneListener listener) {
        if (listener == null) return;
        if (!ControlCenter.getInstance().isLoggedIn()) {
            listener.onFailed("请登录后再重试！");
            return;
        }
        ApiResult apiResult = new ApiResult();
        try {
            SdkSession appConfig = ControlCenter.getInstance().getSession();
            String key = appConfig.appKey;
            String appid = appConfig.appId;
            JSONObject data = new JSONObject();
            data.put("areaCode", areaCode);
            data.put("phoneNumber", phoneNumber);
            // The parameter named code here is the value placed in data, not the reply's status
            // code.
            data.put("code", code);
            data.put("uid", appConfig.user.getUid());
            String mdSign = RequestSigner.sign("sdk.user.bindPhoneNumber", appid, key, data);
            Map<String, String> d = new HashMap<String, String>();
            d.put("service", "sdk.user.bindPhoneNumber");
            d.put("appid", appid);
            d.put("data", data.toString());
            d.put("appsFlyerId", appConfig.appsFlyerId);
            d.put("sign", mdSign);
            String result = HttpUtils.getInstance().post("https://api.sdkservice.example/", d);
            LogUtil.e("sendPhoneCode result: " + result);
            JSONObject jObj = new JSONObject(result);
            apiResult.state = jObj.optJSONObject("state");
            apiResult.data = jObj.optJSONObject("data");
            // The reply's status goes into resultCode because the name code is already taken by
            // the parameter sent in data.
            int resultCode = apiResult.state.optInt("code", 0);
            String msg = apiResult.state.optString("msg");
            if (resultCode == 1) listener.onSuccess();
            else listener.onFailed(msg);
        } catch (Exception e) {
            LogUtil.e("sendPhoneCode result:Exception " + e);
            e.printStackTrace();
            listener.onFailed(e.toString());
        }
    }

    /**
     * Posts the invite details with the session's uid as service sdk.userTest.updateFbInviteUser.
     * Nothing is returned or called back, so the outcome is visible only in the log.
     */
    public void updateFbInviteUser(String fbAppId, String token, String serverId, String roleId, String fbUserId) {
        ApiResult apiResult = new ApiResult();
        try {
            SdkSession appConfig = ControlCenter.getInstance().getSession();
            String key = appConfig.appKey;
            String appid = appConfig.appId;
            JSONObject data = new JSONObject();
            data.put("serverId", serverId);
            data.put("roleId", roleId);
            data.put("fbUserId", fbUserId);
            data.put("fbAppId", fbAppId);
            data.put("token", token);
            data.put("uid", appConfig.user.getUid());
            String mdSign = RequestSigner.sign("sdk.userTest.updateFbInviteUser", appid, key, data);
            Map<String, String> d = new HashMap<String, String>();
            d.put("service", "sdk.userTest.updateFbInviteUser");
            d.put("appid", appid);
            d.put("data", data.toString());
            d.put("appsFlyerId", appConfig.appsFlyerId);
            d.put("sign", mdSign);
            String result = HttpUtils.getInstance().post("https://api.sdkservice.example/", d);
            LogUtil.e("updateFbInviteUser result: " + result);
            JSONObject jObj = new JSONObject(result);
            apiResult.state = jObj.optJSONObject("state");
            apiResult.data = jObj.optJSONObject("data");
            // A reply without a state object makes this call throw, and the catch below only logs
            // it.
            int code = apiResult.state.optInt("code", 0);
            String msg = apiResult.state.optString("msg");
            if (code == 1) {
                int fbInviteCount = apiResult.data.optInt("fbInviteCount");
            }
        } catch (Exception e) {
            LogUtil.e("updateFbInviteUser result:Exception " + e);
            e.printStackTrace();
        }
    }

    /**
     * Posts only channel and udid as data, with no credentials, so the account the server returns
     * depends on those two session values alone.
     */
    public ApiResult loginVisitor() {
        ApiResult apiResult = new ApiResult();
        try {
            SdkSession appConfig = ControlCenter.getInstance().getSession();
            String key = appConfig.appKey;
            String appid = appConfig.appId;
            String channel = appConfig.channel;
            String udid = appConfig.udid;
            JSONObject data = new JSONObject();
            data.put("channel", channel);
            data.put("udid", udid);
            String mdsign = RequestSigner.sign("sdk.user.loginVisitor", appid, key, data);
            Map<String, String> d = new HashMap<>();
            d.put("service", "sdk.user.loginVisitor");
            d.put("appid", appid);
            // As in the other login calls, the device identifiers go to the server as plain form
            // fields next to the signed data.
            d.put("androidId", appConfig.androidId);
            d.put("advertisingId", appConfig.advertisingId);
            d.put("appsFlyerId", appConfig.appsFlyerId);
            d.put("data", data.toString());
            d.put("sign", mdsign);
            String result = HttpUtils.getInstance().post("https://api.sdkservice.example/", d);
            LogUtil.e("loginVisitor result: " + result);
            JSONObject jObj = new JSONObject(result);
            apiResult.state = jObj.optJSONObject("state");
            apiResult.data = jObj.optJSONObject("data");
        } catch (Exception e) {
            LogUtil.e("loginVisitor result:Exception " + e);
            e.printStackTrace();
        }
        return apiResult;
    }

    /**
     * Sends the email and code as sdk.user.checkEmail and returns the reply as parsed. It changes
     * no session state itself.
     */
    public ApiResult checkEmailCode(String email, String code) {
        ApiResult apiResult = new ApiResult();
        try {
            SdkSession appConfig = ControlCenter.getInstance().getSession();
            String key = appConfig.appKey;
            String appid = appConfig.appId;
            String channel = appConfig.channel;
            String udid = appConfig.udid;
            JSONObject data = new JSONObject();
            data.put("channel", channel);
            data.put("udid", udid);
            data.put("email", email);
            data.put("code", code);
            String mdsign = RequestSigner.sign("sdk.user.checkEmail", appid, key, data);
            Map<String, String> d = new HashMap<>();
            d.put("service", "sdk.user.checkEmail");
            d.put("appid", appid);
            d.put("data", String.valueOf(data));
            d.put("appsFlyerId", appConfig.appsFlyerId);
            d.put("sign", mdsign);
            String result = HttpUtils.getInstance().post("https://api.sdkservice.example/", d);
            LogUtil.e("checkEmailCode result: " + result);
            JSONObject jObj = new JSONObject(result);
            apiResult.state = jObj.optJSONObject("state");
            apiResult.data = jObj.optJSONObject("data");
        } catch (Exception e) {
            LogUtil.e("checkEmailCode result:Exception " + e);
            e.printStackTrace();
        }
        return apiResult;
    }

    /**
     * The parameter order is email, passwordNew, code. All three are Strings, so swapped arguments
     * still compile and would send the code as the new password.
     */
    public ApiResult retrievePassword(String email, String passwordNew, String code) {
        ApiResult apiResult = new ApiResult();
        try {
            SdkSession appConfig = ControlCenter.getInstance().getSession();
            String key = appConfig.appKey;
            String appid = appConfig.appId;
            String channel = appConfig.channel;
            String udid = appConfig.udid;
            JSONObject data = new JSONObject();
            data.put("channel", channel);
            data.put("udid", udid);
            data.put("email", email);
            data.put("code", code);
            data.put("passwordNew", passwordNew);
            // The service name for this call is sdk.user.lookForPwd, which differs from the method
            // name, so search by that string when matching server logs.
            String mdsign = RequestSigner.sign("sdk.user.lookForPwd", appid, key, data);
            Map<String, String> d = new HashMap<>();
            d.put("service", "sdk.user.lookForPwd");
            d.put("appid", appid);
            d.put("data", String.valueOf(data));
            d.put("appsFlyerId", appConfig.appsFlyerId);
            d.put("sign", mdsign);
            String result = HttpUtils.getInstance().post("https://api.sdkservice.example/", d);
            LogUtil.e("retrievePassword result: " + result);
            JSONObject jObj = new JSONObject(result);
            apiResult.state = jObj.optJSONObject("state");
            apiResult.data = jObj.optJSONObject("data");
        } catch (Exception e) {
            LogUtil.e("retrievePassword result:Exception " + e);
            e.printStackTrace();
        }
        return apiResult;
    }

    /**
     * Posts email and password as sdk.user.login with the full set of device identifiers, the same
     * fields registerEmail sends to sdk.user.reg.
     */
    public ApiResult loginEmail(String email, String password) {
        LogUtil.e("loginEmail.............");
        ApiResult apiResult = new ApiResult();
        try {
            SdkSession appConfig = ControlCenter.getInstance().getSession();
            String key = appConfig.appKey;
            String appid = appConfig.appId;
            String channel = appConfig.channel;
            String udid = appConfig.udid;
            JSONObject data = new JSONObject();
            data.put("channel", channel);
            data.put("udid", udid);
            data.put("email", email);
            data.put("password", password);
            String mdsign = RequestSigner.sign("sdk.user.login", appid, key, data);
            Map<String, String> d = new HashMap<>();
            d.put("service", "sdk.user.login");
            d.put("appid", appid);
            d.put("androidId", appConfig.androidId);
            d.put("advertisingId", appConfig.advertisingId);
            d.put("appsFlyerId", appConfig.appsFlyerId);
            d.put("data", String.valueOf(data));
            d.put("sign", mdsign);
            String result = HttpUtils.getInstance().post("https://api.sdkservice.example/", d);
            LogUtil.e("loginEmail result: " + result);
            JSONObject jObj = new JSONObject(result);
            apiResult.state = jObj.optJSONObject("state");
            apiResult.data = jObj.optJSONObject("data");
        } catch (Exception e) {
            LogUtil.e("loginEmail result:Exception " + e);
            e.printStackTrace();
        }
        return apiResult;
    }

    /**
     * Reports device and channel details as sdk.game.initsdk, and calls itself again while the
     * server answers code 0.
     */
    public void notifyInitSDK() {
        // The session is read before the try, so an exception on these lines propagates to the
        // caller.
        SdkSession appConfig = ControlCenter.getInstance().getSession();
        String key = appConfig.appKey;
        String appid = appConfig.appId;
        String channel = appConfig.channel;
        String udid = appConfig.udid;
        JSONObject data = new JSONObject();
        try {
            DeviceInfo deviceInfo = DeviceInfo.getInstance();
            String dChannel = deviceInfo.getDecryptChannel();
            String udChannel = deviceInfo.getUnDecryptChannel();
            String androidVersion = deviceInfo.getAndroidVersion();
            String manufacturer = deviceInfo.getManufacturer();
            String phoneModel = deviceInfo.getPhoneModel();
            String oldChannel = deviceInfo.getOldChannel();
            // Only the decrypted channel is changed from null to an empty string. In org.json,
            // putting a null value removes the key, so a null from any other getter leaves that
            // key out of data, while decryptChannel is always present.
            if (dChannel == null) {
                dChannel = "";
            }
            data.put("decryptChannel", dChannel);
            data.put("unDecryptChannel", udChannel);
            data.put("androidVersion", androidVersion);
            data.put("manufacturer", manufacturer);
            data.put("phoneModel", phoneModel);
            data.put("oldChannel", oldChannel);
            data.put("channel", channel);
            data.put("udid", udid);
            String mdsign = RequestSigner.sign("sdk.game.initsdk", appid, key, data);
            Map<String, String> d = new HashMap<>();
            d.put("service", "sdk.game.initsdk");
            d.put("appid", appid);
            d.put("androidId", appConfig.androidId);
            d.put("advertisingId", appConfig.advertisingId);
            d.put("appsFlyerId", appConfig.appsFlyerId);
            d.put("data", data.toString());
            d.put("sign", mdsign);
            String result = HttpUtils.getInstance().post("https://api.sdkservice.example/", d);
            JSONObject jObj = new JSONObject(result);
            ApiResult apiResult = new ApiResult();
            JSONObject state = jObj.optJSONObject("state");
            apiResult.state = state;
            // A reply with no state object counts as code 0 and so triggers a retry as well.
            int code = (state != null) ? state.optInt("code", 0) : 0;
            // retry the notification, at most INIT_RETRIES times, while the server reports code 0
            if (code == 0 && initRetries < INIT_RETRIES) {
                initRetries++;
                notifyInitSDK();
            }
            // Resetting after the nested call has returned leaves the counter at 0 for the next
            // top-level notifyInitSDK.
            initRetries = 0;

            // This log line runs after any nested calls return, so the innermost reply is logged
            // first and the first reply last.
            LogUtil.e("notifyInitSDK result: " + result);
        } catch (Exception e) {
            LogUtil.e("notifyInitSDK result:Exception " + e);
            e.printStackTrace();
        }
    }


    /**
     * userId and token are sent twice: inside the signed data and again as plain form fields of
     * their own.
     */
    public ApiResult loginFacebook(String userId, String token) {
        ApiResult apiResult = new ApiResult();
        // The session fields are read before the try, so an exception here reaches the caller
        // rather than being logged.
        SdkSession appConfig = ControlCenter.getInstance().getSession();
        String channel = appConfig.channel;
        String appKey = appConfig.appKey;
        String appId = appConfig.appId;
        String udid = appConfig.udid;
        try {
            JSONObject data = new JSONObject();
            data.put("channel", channel);
            data.put("udid", udid);
            data.put("userId", userId);
            data.put("token", token);
            //计算签名
            String mdSign = RequestSigner.sign("sdk.user.facebookLogin", appId, appKey, data);
            Map<String, String> d = new HashMap<String, String>();
            d.put("service", "sdk.user.facebookLogin");
            d.put("appid", appId);
            d.put("androidId", appConfig.androidId);
            d.put("advertisingId", appConfig.advertisingId);
            d.put("appsFlyerId", appConfig.appsFlyerId);
            d.put("userId", userId);
            d.put("token", token);
            d.put("data", data.toString());
            d.put("sign", mdSign);
            String result = HttpUtils.getInstance().post("https://api.sdkservice.example/", d);
            LogUtil.e("loginFacebook result: " + result);
            JSONObject jObj = new JSONObject(result);
            apiResult.state = jObj.optJSONObject("state");
            apiResult.data = jObj.optJSONObject("data");
        } catch (Exception e) {
            LogUtil.e("loginFacebook result:Exception " + e);
            e.printStackTrace();
        }
        return apiResult;
    }

    /**
     * Creates an email account as sdk.user.reg with the same data and form fields as loginEmail.
     * The returned ApiResult holds the server's state and data as parsed, or unset fields if the
     * request or parsing threw.
     */
    public ApiResult registerEmail(String email, String password) {
        ApiResult apiResult = new ApiResult();
        try {
            SdkSession appConfig = ControlCenter.getInstance().getSession();
            String key = appConfig.appKey;
            String appid = appConfig.appId;
            String channel = appConfig.channel;
            String udid = appConfig.udid;
            JSONObject data = new JSONObject();
            data.put("channel", channel);
            data.put("udid", udid);
            data.put("email", email);
            data.put("password", password);
            String mdsign = RequestSigner.sign("sdk.user.reg", appid, key, data);
            Map<String, String> d = new HashMap<>();
            d.put("service", "sdk.user.reg");
            d.put("appid", appid);
            d.put("androidId", appConfig.androidId);
            d.put("advertisingId", appConfig.advertisingId);
            d.put("appsFlyerId", appConfig.appsFlyerId);
            d.put("data", String.valueOf(data));
            d.put("sign", mdsign);
            String result = HttpUtils.getInstance().post("https://api.sdkservice.example/", d);
            LogUtil.e("registerEmail result: " + result);
            JSONObject jObj = new JSONObject(result);
            apiResult.state = jObj.optJSONObject("state");
            apiResult.data = jObj.optJSONObject("data");
        } catch (Exception e) {
            LogUtil.e("registerEmail result:Exception " + e);
            e.printStackTrace();
        }
        return apiResult;
    }


}
