/*
 * A bag of public fields shared through ControlCenter's single instance. ControlCenter.init fills
 * appId, appKey, udid and androidId, loginReply sets user, and wdLogout clears it. currentAccount
 * starts as an empty UserAccount, so the e-mail dialogs read "" rather than null.
 */
package com.bratevio.sdk.inner.base;

import java.util.ArrayList;
import java.util.List;

/**
 * What the SDK knows while the game runs: the game's ids, this device's ids and the logged-in
 * user. The ids that come from services this build has none of (advertising, AppsFlyer) and the
 * channel stay null, so the requests leave them out.
 */
public class SdkSession {
    public String appId;
    public String appKey;
    public String channel;
    public String udid;
    public String androidId;
    public String advertisingId;
    public String appsFlyerId;
    /** The logged-in user, null when logged out. */
    public LoginResult user;
    /** The e-mail account shown in the e-mail login, and those saved on this device. */
    public UserAccount currentAccount = new UserAccount();
    public List<UserAccount> accounts = new ArrayList<>();
}
