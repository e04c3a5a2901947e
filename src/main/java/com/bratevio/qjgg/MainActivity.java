/*
 * Hosts an HTML5 game page in a WebView and bridges it to a native game SDK for login, payment,
 * role-data reporting, Facebook sharing and invites, and phone binding. onCreate clears old web
 * storage, sets up a full-screen layout, asks for media or storage permissions, registers the SDK
 * listener, initializes the SDK, and then builds a splash image and a hidden WebView that loads
 * the login page. Login starts only once both the SDK init callback and the page load have
 * happened; whichever comes second calls login, using the shared flags isInit and pageFinished.
 * Page scripts call native code through the "gamesdk" object's callFromJS. Native code answers
 * through callJS, which runs callFromSDK in the page with a JSON payload whose callTag names the
 * event.
 */
package com.bratevio.qjgg;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.CallbackManager;
import com.facebook.FacebookException;
import com.facebook.gamingservices.FriendFinderDialog;
import com.facebook.share.Sharer;
import com.bratevio.sdk.BratevioListener;
import com.bratevio.sdk.BratevioSDK;
import com.bratevio.sdk.inner.base.LoginResult;
import com.bratevio.sdk.inner.base.PayResult;
import com.bratevio.sdk.inner.platform.BindPhoneListener;
import com.bratevio.sdk.inner.platform.FaceBookInviteListener;
import com.bratevio.sdk.inner.platform.FaceBookShareListener;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

  /**
   * Last login result passed to sendLoginDataToJs; it is held here while the page is still loading
   * so that onPageFinished can deliver it later.
   */
  public LoginResult result;

  private LinearLayout layout;
  private WebView mWebView;
  private ImageView mBgView;

  /**
   * logined is set by the SDK login callback, pageFinished by the WebView client and isInit by the
   * SDK init callback. Together they decide when login runs and when login data may be pushed to
   * the page.
   */
  private Boolean logined = false, pageFinished = false, isInit = false;
  public CallbackManager callbackManager;

  /**
   * offset and wk reach the page through getEnvirParam as "offset" and "iswk". wk becomes the
   * status bar height on the cutout path and stays 0 otherwise; iswkp switches that path on.
   */
  private int offset = 4;
  private Boolean iswkp = true;
  private int wk = 0;
  private String tag = "mxz_zqH5";
  /**
   * url is loaded with a timestamp query. cdn and cache build the WebView database path and the
   * file names that clearCache removes.
   */
  private String url = "https://api.example/3rd/taiwan/login_mobile";
  private String cdn = "https://api.example/3rd/taiwan";
  private String cache = "mxz_cache";
  private final BratevioSDK sdk = BratevioSDK.getInstance();
  /**
   * App credentials handed to wdInital in onCreate.
   */
  private String mAppId = "YOUR_APP_ID", mAppKey = "YOUR_APP_KEY";

  /**
   * Report type codes sent as "type" by reportData. callFromJS maps ReportLogin to 1, ReportCreate
   * to 2, enterServer to 3 and levelup to 4.
   */
  public String TYPE_LOGIN = "1"; // 登录
  public String TYPE_CREATE_ROLE = "2"; // 创建角色
  public String TYPE_ENTER_GAME = "3"; // 进入游戏
  public String TYPE_LEVEL_UP = "4"; // 等级提升

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs before initView creates the WebView, so the page starts without the deleted databases
    // and files.
    clearCache();
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    // requestWindowFeature must come before any setContentView call, or the platform throws. Both
    // branches below call setContentView only after this line.
    super.requestWindowFeature(Window.FEATURE_NO_TITLE);
    layout = new LinearLayout(getApplicationContext());
    // On Android 9 and later with iswkp set, the cutout helper is called in a fixed order:
    // openFullScreenModel before setContentView, and controlView after it. Its reported status bar
    // height is then stored in wk.
    if (iswkp && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      DisplayCutoutDemo displayCutoutDemo = new DisplayCutoutDemo(MainActivity.this);
      displayCutoutDemo.openFullScreenModel();
      setContentView(layout);
      displayCutoutDemo.controlView();
      wk = displayCutoutDemo.getStatusBarHeight(getApplicationContext());
    } else {
      LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.MATCH_PARENT);
      layout.setOrientation(LinearLayout.HORIZONTAL);
      setContentView(layout, viewParams);
    }
    // The permission request is posted to the UI thread and does not wait for an answer; SDK setup
    // continues at once.
    getPermissionsResult();

    // The listener is registered before wdInital, so the onInit raised by initialization has a
    // receiver.
    initNotifiers();
    sdk.wdInital(this, mAppId, mAppKey);
    // Builds the views and starts the page load, which races with SDK init; see onInit and
    // onPageFinished.
    initView();
  }


  // 检查权限
  private void getPermissionsResult() {
    // On API 33 and later, if any one of the three media permissions is missing, all three are
    // requested together. Older versions ask only for WRITE_EXTERNAL_STORAGE. Both paths use
    // request code 1.
    runOnUiThread(() -> {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // Android 13 或更高版本
        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED ||
          ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED ||
          ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED) {
          String[] permissions = new String[]{
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO
          };
          ActivityCompat.requestPermissions(MainActivity.this, permissions, 1);
        }
      } else { // Android 12 或更早版本
        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
          String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
          };
          ActivityCompat.requestPermissions(MainActivity.this, permissions, 1);
        }
      }
    });
  }

  /**
   * Only grantResults[0] is checked. On a denial, a one-shot Timer calls getPermissionsResult
   * again after 2000 ms and cancels itself inside run so its thread ends. Each further denial
   * schedules another retry in the same way.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // 请求被中断时 grantResults 为空
    if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
      Timer timer = new Timer();
      timer.schedule(new TimerTask() {
        @Override
        public void run() {
          getPermissionsResult();
          timer.cancel();
        }
      }, 2000);
    }
  }

  private void initNotifiers() {
    // onResult only logs, and the submit-data, pay and logout callbacks are empty, so those SDK
    // events never reach the page.
    BratevioSDK.getInstance().wdSetListener(new BratevioListener() {
      @Override
      public void onResult(int code, String msg) {
        Log.d(tag, "sdkresult:" + code + " msg=" + msg);
      }

      @Override
      public void onInit() {
        // If the page has already finished loading, this callback is the second of the two events,
        // so login starts here; otherwise onPageFinished starts it.
        if (pageFinished) {
          login();
        }
        isInit = true;
      }

      @Override
      public void onLoginResult(LoginResult result) {
        // logined must be set first, because sendLoginDataToJs returns at once while it is false.
        logined = true;
        sendLoginDataToJs(result);
      }

      @Override
      public void onSubmitExtraDataResult() {
      }

      @Override
      public void onPayResult(PayResult result) {
      }

      @Override
      public void onLogout() {
      }
    });
  }


  /**
   * Must run after mWebView is created in initView. JavaScript is enabled so the page can use the
   * gamesdk bridge. File-URL scripts are kept from reading other files or origins.
   */
  public void initViewCache() {
    WebSettings s = mWebView.getSettings();
    s.setJavaScriptEnabled(true);
    s.setRenderPriority(WebSettings.RenderPriority.HIGH);
    s.setBuiltInZoomControls(false);    //缩放
    s.setDisplayZoomControls(false);   //隐藏缩放按钮
    s.setSupportZoom(false); //禁止缩放
    s.setAllowFileAccess(true);  //允许访问文件
    s.setAllowFileAccessFromFileURLs(false);  //是否允许通过file url加载的Javascript读取其他的本地文件
    s.setAllowUniversalAccessFromFileURLs(false);  // 不允许通过file url加载的Javascript访问其他的源，包括其他的文件和http，https等其他的源
    s.setAllowContentAccess(true);    //允许访问 content provider
    // The cache mode is chosen once, from the network state at setup: LOAD_DEFAULT when online,
    // LOAD_CACHE_ONLY when offline. Later connectivity changes do not update it.
    if (InternetUtil.isNetworkConnected(getApplicationContext())) {
      s.setCacheMode(WebSettings.LOAD_DEFAULT);     //有网络时使用默认缓存策略，无网络时只读缓存
    } else {
      s.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
    }
    s.setDomStorageEnabled(true);  // 开启 DOM storage API 功能
    s.setDatabaseEnabled(true);  //开启 database storage API 功能
    // Same cdn + "/" + cache path that clearCache builds on start.
    s.setDatabasePath(cdn + "/" + cache);
  }

  /**
   * The splash image and the WebView both fill the layout. Only one is visible at a time and the
   * other is GONE and takes no space, so the visible one covers the screen.
   */
  private void initView() {

    mBgView = new ImageView(getApplicationContext());
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.MATCH_PARENT,
      LinearLayout.LayoutParams.MATCH_PARENT);
    layout.addView(mBgView, layoutParams);
    mBgView.setScaleType(ImageView.ScaleType.FIT_XY);
    mBgView.setImageResource(R.drawable.splash);
    mBgView.setVisibility(View.VISIBLE);

    mWebView = new WebView(getApplicationContext());
    initViewCache();
    // Exposed to the page as window.gamesdk, so scripts call gamesdk.callFromJS(name, json).
    mWebView.addJavascriptInterface(new JavaScriptInterface(), "gamesdk");    // 使webview具有gamesdk所定义的方法
    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.MATCH_PARENT,
      LinearLayout.LayoutParams.MATCH_PARENT);
    mWebView.setVisibility(View.GONE);
    layout.addView(mWebView, layoutParams1);
    initHtml("1");
  }


  /**
   * 加载游戏地址
   */
  private void initHtml(String serverZoneId) {
    // The current time in milliseconds is appended as the v parameter, so each launch requests a
    // distinct URL instead of a cached copy of the page.
    long t = new Date().getTime();
    mWebView.loadUrl(url + "?v=" + t);

    mWebView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        pageFinished = true;
        mBgView.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
        Log.d(tag, "页面加载完成");
        if (isInit) {
          login();
        } else if (logined && result != null) {
          sendLoginDataToJs(result);
        }
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mBgView.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
      }
    });
    Log.d(tag, "游戏地址=" + url + "?v=" + t);
  }

  private void login() {
    sdk.wdLogin();
  }

  /**
   * Runs on the UI thread because callFromJS arrives on a WebView background thread.
   */
  private void logout() {
    runOnUiThread(() -> {
      sdk.wdLogout();
    });

  }

  /**
   * Back first steps through the WebView history; at its start, or if that throws, the exit dialog
   * is shown.
   */
  @Override
  public void onBackPressed() {
    try {
      if (mWebView.canGoBack()) mWebView.goBack();
      else exitGame();
    } catch (Exception e) {
      e.printStackTrace();
      exitGame();
    }
  }

  private void exitGame() {
    Log.d(tag, "退出:exitGame");
    new AlertDialog.Builder(this).setTitle("溫馨提示：")
      .setMessage("您是否確認退出遊戲?")
      .setPositiveButton("確認", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
          // Ends the whole process at once rather than finishing the activity.
          System.exit(0);
        }
      })
      .setNegativeButton("取消", null)
      .show();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Forwards activity results to the SDK, whose login, payment and share flows may depend on
    // them.
    sdk.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onResume() {
    // The SDK is notified before super in onResume, onPause and onDestroy.
    sdk.onActivityResume();
    super.onResume();
  }

  @Override
  protected void onPause() {
    sdk.onActivityPause();
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    sdk.onActivityDestroy();
    super.onDestroy();
  }

  /**
   * Renames page fields to SDK fields: zoneId to serverId, amount to price, goodsId to productId,
   * desc to productName and cpOrderNo to extension. getString also turns numbers into text, so
   * {"amount":30} yields "price":"30". Any missing key throws JSONException, which is logged, and
   * then no payment starts. wdPay is posted to the UI thread because this is called from the
   * bridge thread.
   */
  public void pay(String json) {
    JSONObject paramsO = new JSONObject();
    try {
      JSONObject params = new JSONObject(json);
      paramsO.put("serverId", params.getString("zoneId"));
      paramsO.put("serverName", params.getString("zoneName"));
      paramsO.put("roleId", params.getString("roleId"));
      paramsO.put("roleName", params.getString("roleName"));
      paramsO.put("roleLevel", params.getString("roleLevel"));
      paramsO.put("price", params.getString("amount"));
      paramsO.put("productId", params.getString("goodsId"));
      paramsO.put("productName", params.getString("desc"));
      paramsO.put("currencyType", params.getString("currencyType"));
      paramsO.put("notifyURL", params.getString("notifyURL"));
      paramsO.put("extension", params.getString("cpOrderNo"));
      runOnUiThread(() -> {
        sdk.wdPay(paramsO);
      });
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Uses the same field mapping as pay, plus vip as payLevel, the given type code and an empty
   * customUrl. A missing key aborts the report with only a logged stack trace. Unlike pay, it
   * calls the SDK directly on the calling thread.
   */
  public void reportData(String type, String json) {
    JSONObject paramsO = new JSONObject();
    try {
      JSONObject params = new JSONObject(json);
      paramsO.put("type", type);
      paramsO.put("serverId", params.getString("zoneId"));
      paramsO.put("serverName", params.getString("zoneName"));
      paramsO.put("roleId", params.getString("roleId"));
      paramsO.put("roleName", params.getString("roleName"));
      paramsO.put("roleLevel", params.getString("roleLevel"));
      paramsO.put("payLevel", params.getString("vip"));

      paramsO.put("extension", params.getString("extension"));
      paramsO.put("customUrl", "");
      sdk.wdSubmitExtraData(paramsO);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Passes zoneId and roleId to the Facebook invite. Every listener callback is empty, so the page
   * gets no result. Malformed JSON or a missing key is rethrown as RuntimeException out of
   * callFromJS.
   */
  public void invite(String json) {
    try {
      JSONObject params = new JSONObject(json);
      BratevioSDK.getInstance().wdInviteFaceBook(params.getString("zoneId"), params.getString("roleId"), new FaceBookInviteListener() {
        @Override
        public void onSuccess(FriendFinderDialog.Result result) {
        }

        @Override
        public void onError(FacebookException error) {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onFailed(String msg) {
        }
      });
    } catch (JSONException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * The page's "key" is captured and echoed back, only on success, as {"key":…,"callTag":"share"}.
   * Cancel, error and failure are only logged.
   */
  public void share(String json) {
    try {
      JSONObject params = new JSONObject(json);
      String sharekey = params.getString("key");
      BratevioSDK.getInstance().wdShareFaceBook(params.getString("url"), new FaceBookShareListener() {
        @Override
        public void onSuccess(Sharer.Result result) {
          Map<String, String> map = new HashMap<String, String>();
          map.put("key", sharekey);
          callJS("share", map);
          Log.d(tag, "分享成功");

        }

        @Override
        public void onCancel() {
          Log.d(tag, "分享取消");

        }

        @Override
        public void onError(FacebookException error) {
          Log.d(tag, "分享出错：" + error.toString());

        }

        @Override
        public void onFailed(String msg) {
          Log.d(tag, "分享失败：" + msg);

        }
      });
    } catch (JSONException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Sends areaCode, phoneNumber and code to the SDK. Both callbacks are empty, so the page learns
   * nothing of the outcome; bad JSON is rethrown as RuntimeException.
   */
  public void onBindPhone(String json) {
    try {
      JSONObject params = new JSONObject(json);
      BratevioSDK.getInstance().wdBindPhone(params.getString("areaCode"), params.getString("phoneNumber"), params.getString("code"), new BindPhoneListener() {
        @Override
        public void onSuccess() {
          // 绑定成功
        }

        @Override
        public void onFailed(String msg) {
          // 绑定失败
        }
      });
    } catch (JSONException e) {
      throw new RuntimeException(e);
    }

  }

  /**
   * Opens the SDK account screen; callJS sends zhBtn so the page shows a button for it.
   */
  public void userCenter() {
    BratevioSDK.getInstance().wdUserCenter(this);
  }

  /**
   * Opens the SDK customer-service screen that the page's kfBtn button leads to.
   */
  public void kfCenter() {
    BratevioSDK.getInstance().wdService(this);
  }

  /**
   * The JSON is parsed only to reject malformed input; its content is not used. A fixed page is
   * then opened in a browser app in a new task.
   */
  public void fbinvite(String json) {
    try {
      new JSONObject(json);
      runOnUiThread(() -> {
        Uri uri = Uri.parse("googlechrome://navigate?url=https://www.facebook.com/100000000000000");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
      });
    } catch (JSONException e) {
      throw new RuntimeException(e);
    }
  }


  /**
   * Has three outcomes. Before login it does nothing. While the page loads, it stores the result
   * for onPageFinished. Otherwise it delivers the result: uid "42" with no bound phone gives
   * {"userid":"42","kfBtn":"1","zhBtn":"1","isIos":"0","isBind":"0","sdkversion":"1","callTag":"Logined"}.
   * A null result on a loaded page shows a dialog whose confirm button retries login.
   */
  private void sendLoginDataToJs(LoginResult result) {
    if (!logined) {
      return;
    }
    if (!pageFinished) {
      this.result = result;
      return;
    }
    boolean isBind = BratevioSDK.getInstance().wdIsBindPhone();
    if (result != null) {
      this.result = result;
      Map<String, String> map = new HashMap<String, String>();
      map.put("userid", result.getUid());
      map.put("kfBtn", "1");  // 用来显示【客服】按钮
      map.put("zhBtn", "1");  // 用来显示【账户】按钮
      map.put("isIos", "0");
      map.put("isBind", isBind ? "1" : "0");
      Log.d(tag + "::userid==", result.toString());
      map.put("sdkversion", "1");
      callJS("Logined", map);

    } else {
      new AlertDialog.Builder(this)
        .setTitle("溫馨提示：")
        .setMessage("獲取帳號异常，是否重新登陸?")
        .setPositiveButton("確認", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int i) {
            login();
          }
        })
        .setNegativeButton("取消", null)
        .show();
    }
  }

  /**
   * Adds callTag to the caller's map, so that map is changed. The tag parameter hides the field,
   * so the log line is written under the event name rather than the activity's log tag.
   */
  private void callJS(String tag, Map<String, String> map) {
    if (null == map) {
      map = new HashMap<String, String>();
    }
    map.put("callTag", tag);
    JSONObject jsoMap = new JSONObject(map);
    final String value = jsoMap.toString();
    Log.d(tag, "callJS  tag=" + tag + "  value=" + value);
    // Posted because callers run on the bridge thread or SDK callback threads, while the WebView
    // must be driven from its own thread. Backslashes are doubled before quotes are escaped; the
    // reverse order would double the backslash just added before each quote. For example, JSON
    // "a\/b" becomes 'a\\/b', which JavaScript reads back as "a\/b".
    mWebView.post(new Runnable() {
      @Override
      public void run() {
        // 转义后放入 JS 单引号字符串
        mWebView.loadUrl("javascript:callFromSDK('" + value.replace("\\", "\\\\").replace("'", "\\'") + "')");
      }
    });
  }

  /**
   * The param argument is ignored. It reports total memory, fixed iOS and mic flags of "0", iswk
   * (the status bar height, or "0" without the cutout path) and offset "4".
   */
  private void getEnvirParam(String param) {
    try {
      Map<String, String> envir = new HashMap<String, String>();
      envir.put("memery", getSystemTotalMemorySize());
      envir.put("isIos", "0");
      envir.put("isMic", "0");
      envir.put("iswk", wk + "");
      envir.put("offset", offset + "");

      callJS("getEnvirParam", envir);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * totalMem is the device's total RAM in bytes, returned as decimal text.
   */
  private String getSystemTotalMemorySize() {
    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
    am.getMemoryInfo(memoryInfo);
    return String.valueOf(memoryInfo.totalMem);
  }

  final class JavaScriptInterface {
    @JavascriptInterface
    public void callFromJS(String name, String json) {
      Log.d(tag, "callFromJS:" + name + " " + json);
      switch (name) {
        case "getEnvirParam":    //获取环境参数
          getEnvirParam(json);
          break;
        case "Pay":
          pay(json);
          break;
        case "ReportLogin":
          reportData(TYPE_LOGIN, json);
          break;
        case "ReportCreate":
          reportData(TYPE_CREATE_ROLE, json);
          break;
        case "enterServer":
          reportData(TYPE_ENTER_GAME, json);
          break;
        case "levelup":
          reportData(TYPE_LEVEL_UP, json);
          break;
        case "fbinvite":
          fbinvite(json);
          break;
        case "invite":
          invite(json);
          break;
        case "share":
          share(json);
          break;
        case "BindPhone":
          onBindPhone(json);
          break;
        case "yh":
          userCenter();
          break;
        case "kf":
          kfCenter();
          break;
        case "Logout":
          logout();
          break;
      }
    }
  }

  private void clearCache() {
    try {
      // Deletes these databases from the app's database directory; a failure is only logged so
      // that startup continues.
      deleteDatabase("webview.db");
      deleteDatabase("webviewCache.db");
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Both File objects are used only for getName, which returns the text after the last slash.
    File file = new File(cdn + "/" + cache);
    File file1 = new File(cdn + "/webviewCache");
    // deleteFile accepts only a bare name inside the app's files directory, so only the last
    // segment, e.g. "mxz_cache", is removed; the check looks at that same file.
    if (getFileStreamPath(file1.getName()).exists()) {
      deleteFile(file1.getName());
    }

    if (getFileStreamPath(file.getName()).exists()) {
      deleteFile(file.getName());
    }
  }
}
