/*
 * Calls the payment endpoints of the SDK server. Each method takes app and device identifiers from
 * the shared SdkSession and puts the request fields into a JSON data object. It signs that object
 * with RequestSigner.sign together with the service name, app id and app key, then posts form
 * parameters to one fixed HTTPS endpoint. The post is synchronous, and the reply's state and data
 * objects are copied into a new ApiResult. A result is returned even after a caught failure, with
 * its fields filled only as far as parsing got.
 */
package app.user;

import com.bratevio.sdk.inner.base.PayInfo;
import com.bratevio.sdk.inner.base.SdkSession;
import com.bratevio.sdk.inner.log.LogUtil;
import com.bratevio.sdk.inner.platform.ControlCenter;
import com.bratevio.sdk.inner.utils.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import model.ApiResult;
import util.RequestSigner;

/**
 * 支付相关接口请求
 */
public class PayService {

	/**
	 * Sends a Google Play purchase, its purchase data plus signature, for server checking, tied to
	 * the logged-in user in the session.
	 */
	public ApiResult verifyGooglePay(PayInfo payInfo) {
		ApiResult result = new ApiResult();
		// The service name goes into both the signature and the service parameter, so the two must
		// stay the same string.
		String service = "sdk.pay.googleBl4";
		try {
			SdkSession record = ControlCenter.getInstance().getSession();
			/**
			 * 用于签名校验的密钥
			 */
			String key = record.appKey;
			/**
			 * 游戏APPID
			 */
			String appId = record.appId;
			/**
			 * 渠道标识
			 */
			String channel = record.channel;
			/**
			 * 设备标识
			 */
			String udid = record.udid;
			/**
			 * 用户ID
			 */
			String uid = record.user.getUid();
			/**
			 * 货币类型
			 */
			String currencytype = payInfo.getCurrencyType();

			// Only the fields in data are covered by the signature. Extension, productId,
			// gameOrderId, callbackInfo and appsFlyerId travel as plain parameters beside it.
			JSONObject data = new JSONObject();
			data.put("channel", channel);
			data.put("udid", udid);
			data.put("uid", uid);
			data.put("price", payInfo.getPrice());
			data.put("currencytype", currencytype);
			data.put("inappPurchaseData", payInfo.getPurchaseData());
			data.put("inappDataSignature", payInfo.getDataSignature());

			/**
			 * 生成签名
			 */
			String sign = RequestSigner.sign(service, appId, key, data);

			/**
			 * 设置请求参数
			 */
			Map<String, String> params = new HashMap<>();
			params.put("service", service);
			params.put("appid", appId);
			params.put("extension", payInfo.getExtension());
			params.put("productId", payInfo.getProductId());
			params.put("price", payInfo.getPrice());
			params.put("gameOrderId", payInfo.getGameOrderId());
			// callbackInfo is sent as its toString form. A null value throws here, and the method
			// returns an empty result.
			params.put("callbackInfo", payInfo.getCallbackInfo().toString());
			params.put("appsFlyerId", record.appsFlyerId);
			// data is serialized after signing. Changing it between sign and this put would make
			// the sent content differ from the signed content.
			params.put("data", data.toString());
			params.put("sign", sign);

			/**
			 * 发送请求
			 */
			String json = HttpUtils.getInstance().post("https://qd.gamesdk.example/", params);
			LogUtil.e("verifyGooglePay result: " + json);

			// A reply that is not JSON throws here and is caught below, leaving state and data
			// null.
			JSONObject tmpJson = new JSONObject(json);
			result.state = tmpJson.optJSONObject("state");
			result.data = tmpJson.optJSONObject("data");
			// If the reply has no state object, this line throws on null. The catch logs it, and
			// the result keeps the data already copied.
			LogUtil.e("msg: " + URLDecoder.decode(result.state.optString("msg")));
		} catch (Exception e) {
			LogUtil.e("verifyGooglePay result:Exception " + e);
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Asks the server for the status of one order. Only channel, device, user and order id go into
	 * the signed data.
	 */
	public ApiResult queryPay(String orderId) {
		ApiResult result = new ApiResult();
		String service = "sdk.pay.query";
		try {
			SdkSession record = ControlCenter.getInstance().getSession();
			/**
			 * 用于签名校验的密钥
			 */
			String key = record.appKey;
			/**
			 * 游戏APPID
			 */
			String appId = record.appId;
			/**
			 * 渠道标识
			 */
			String channel = record.channel;
			/**
			 * 设备标识
			 */
			String udid = record.udid;
			/**
			 * 用户ID
			 */
			String uid = record.user.getUid();

			JSONObject data = new JSONObject();
			data.put("channel", channel);
			data.put("udid", udid);
			data.put("uid", uid);
			data.put("orderId", orderId);

			/**
			 * 生成签名
			 */
			String sign = RequestSigner.sign(service, appId, key, data);

			/**
			 * 设置请求参数
			 */
			Map<String, String> params = new HashMap<>();
			params.put("service", service);
			params.put("appid", appId);
			params.put("data", data.toString());
			params.put("appsFlyerId", record.appsFlyerId);
			params.put("sign", sign);

			/**
			 * 发送请求
			 */
			String json = HttpUtils.getInstance().post("https://qd.gamesdk.example/", params);
			LogUtil.e("queryPay result: " + json);

			JSONObject tmpJson = new JSONObject(json);
			result.state = tmpJson.optJSONObject("state");
			result.data = tmpJson.optJSONObject("data");
			LogUtil.e("msg: " + URLDecoder.decode(result.state.optString("msg")));
		} catch (Exception e) {
			LogUtil.e("queryPay result:Exception " + e);
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The uid comes from the caller rather than the session user, and every role and product field
	 * is part of the signed data.
	 */
	public ApiResult getPayState(String uid, String price, String serverId, String serverName, String roleId,
			String roleName, String roleLevel, String productId, String productName, String currencyType,
			String extension) {
		/**
		 * 请求结果
		 */
		ApiResult result = new ApiResult();
		/**
		 * 服务接口名称
		 */
		String service = "sdk.pay.getPayState";

		/**
		 * 获取参数信息
		 */
		SdkSession record = ControlCenter.getInstance().getSession();
		// These session values are read outside the try, so a null session surfaces to the caller
		// as an exception, not as an empty result.
		String channel = record.channel;
		String key = record.appKey;
		String appId = record.appId;
		String udid = record.udid;

		JSONObject data = new JSONObject();
		try {
			data.put("channel", channel);
			data.put("uid", uid);
			data.put("udid", udid);
			data.put("price", price);
			data.put("serverId", serverId);
			data.put("serverName", serverName);
			data.put("roleId", roleId);
			data.put("roleName", roleName);
			data.put("roleLevel", roleLevel);
			data.put("productId", productId);
			data.put("productName", productName);
			data.put("currencytype", currencyType);

			String sign = RequestSigner.sign(service, appId, key, data);
			Map<String, String> params = new HashMap<>();
			params.put("service", service);
			params.put("appid", appId);
			params.put("appsFlyerId", record.appsFlyerId);
			params.put("extension", extension);
			params.put("data", data.toString());
			params.put("sign", sign);

			/**
			 * 调用接口
			 */
			String json = HttpUtils.getInstance().post("https://qd.gamesdk.example/", params);
			try {
				// The whole reply is URL-decoded only for this log line. A malformed escape such
				// as a lone % is caught here, and parsing below still uses the raw text.
				LogUtil.e("getPayState result: " + URLDecoder.decode(json, "UTF-8"));
			} catch (UnsupportedEncodingException | IllegalArgumentException e1) {
				e1.printStackTrace();
			}
			JSONObject tmpJson = new JSONObject(json);
			result.state = tmpJson.optJSONObject("state");
			result.data = tmpJson.optJSONObject("data");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Requests a new order. It has the same shape as getPayState, with notifyURL added to the
	 * signed data.
	 */
	public ApiResult getOrder(String uid, String price, String serverId, String serverName, String roleId,
			String roleName, String roleLevel, String productId, String productName, String currencyType,
			String notifyUrl, String extension) {
		/**
		 * 请求结果
		 */
		ApiResult result = new ApiResult();
		/**
		 * 服务接口名称
		 */
		String service = "sdk.pay.getOrder";

		/**
		 * 获取参数信息
		 */
		SdkSession record = ControlCenter.getInstance().getSession();
		String channel = record.channel;
		String key = record.appKey;
		String appId = record.appId;
		String udid = record.udid;

		JSONObject data = new JSONObject();
		try {
			data.put("channel", channel);
			data.put("uid", uid);
			data.put("udid", udid);
			data.put("price", price);
			data.put("serverId", serverId);
			data.put("serverName", serverName);
			data.put("roleId", roleId);
			data.put("roleName", roleName);
			data.put("roleLevel", roleLevel);
			data.put("productId", productId);
			data.put("productName", productName);
			data.put("currencytype", currencyType);
			data.put("notifyURL", notifyUrl);

			String sign = RequestSigner.sign(service, appId, key, data);
			Map<String, String> params = new HashMap<>();
			params.put("service", service);
			params.put("appid", appId);
			params.put("extension", extension);
			params.put("data", data.toString());
			params.put("appsFlyerId", record.appsFlyerId);
			params.put("sign", sign);

			/**
			 * 调用接口
			 */
			String json = HttpUtils.getInstance().post("https://qd.gamesdk.example/", params);
			LogUtil.e("getOrderId result: " + json);
			JSONObject tmpJson = new JSONObject(json);
			result.state = tmpJson.optJSONObject("state");
			result.data = tmpJson.optJSONObject("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
