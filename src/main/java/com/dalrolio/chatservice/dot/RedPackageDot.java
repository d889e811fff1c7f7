/*
 * Records red-envelope analytics events and forwards each one through JNI to native code. Every
 * public method first checks its own remote switch key and returns silently when that switch is
 * disabled. Otherwise it builds a JSONObject whose "event" field names the action, adds its own
 * fields and hands the object to redEnvelopeDot. redEnvelopeDot serializes the object, logs it at
 * debug level and calls the native postEventlog method with DOT_TAG. Errors raised while building
 * the payload are logged, not rethrown.
 */
package com.dalrolio.chatservice.dot;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.model.RedPackagePayItem;
import com.dalrolio.chatservice.controller.JniController;
import com.dalrolio.chatservice.gswitch.SwitchManager;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPackageDot {
  private static String TAG = "RedPackageDot";
  /**
   * Passed as the first argument of every postEventlog call, so all events from this class share
   * this one tag.
   */
  private static final String DOT_TAG = "ECGSendRedEnvelope";

  /**
   * 记录点击红包事件
   */
  public static void clickRedPackage() {
    try {

      // Each event has its own switch key, and a disabled switch skips building the payload
      // entirely.
      if (SwitchManager.isDisable("ecg_chat_send_red_envelope_log_click")) {
        return;
      }

      JSONObject jsonObject = new JSONObject();
      jsonObject.put("event", "clickRedEnvelope");
      redEnvelopeDot(jsonObject);
    } catch (JSONException e) {
      SDKLog.e(TAG, "clickRedPackage err:", e);
    }
  }

  /**
   * @Description  记录购买红包事件
   **/
  public static void bugRedPackage(RedPackagePayItem payGoldCache, int redPacketType, int redPacketSize, String result) {
    try {

      // Shares the "buy" switch key with bugRedPackageResult, so one flag turns off both the
      // purchase record and its callback record.
      if (SwitchManager.isDisable("ecg_chat_send_red_envelope_log_buy")) {
        return;
      }

      JSONObject jsonObject = new JSONObject();
      jsonObject.put("event", "buyRedEnvelope");
      // payGoldCache must be non-null. Its id is read here and this method catches only
      // JSONException, so a NullPointerException would reach the caller.
      jsonObject.put("itemid", payGoldCache.getId());
      jsonObject.put("redPacketType", redPacketType);
      jsonObject.put("redPacketSize", redPacketSize);
      jsonObject.put("msg", result);
      redEnvelopeDot(jsonObject);
    } catch (JSONException e) {
      SDKLog.e(TAG, "bugRedPackage err:", e);
    }
  }

  /**
   * @Description  记录购买红包回调事件
   **/
  public static void bugRedPackageResult(String buyGoldPayCallBack) {
    try {

      if (SwitchManager.isDisable("ecg_chat_send_red_envelope_log_buy")) {
        return;
      }

      JSONObject jsonObject = new JSONObject();
      jsonObject.put("event", "buyRedEnvelopeResult");
      jsonObject.put("param", buyGoldPayCallBack);
      redEnvelopeDot(jsonObject);
    } catch (JSONException e) {
      SDKLog.e(TAG, "bugRedPackageResult err:", e);
    }
  }

  /**
   * @Description  用户可以购买的红包数量
   **/
  public static void userCanBuyRedEnvelopeNum(int userEnvelopeNum) {
    try {

      // The five detail methods all use this switch key and the event name sendRedEnvelopeDetail.
      // Their records differ only in which extra key each one adds.
      if (SwitchManager.isDisable("ecg_chat_send_red_envelope_log_detail")) {
        return;
      }

      JSONObject jsonObject = new JSONObject();
      jsonObject.put("event", "sendRedEnvelopeDetail");
      jsonObject.put("userCanBuyRedEnvelopeNum", userEnvelopeNum);
      redEnvelopeDot(jsonObject);
    } catch (Exception e) {
      SDKLog.e(TAG, "userCanBuyRedEnvelopeNum err:", e);
    }
  }

  /**
   * @Description  记录发红包开关
   **/
  public static void sendRedEnvelopeSwitch(boolean isSwitchOn) {
    try {

      if (SwitchManager.isDisable("ecg_chat_send_red_envelope_log_detail")) {
        return;
      }

      JSONObject jsonObject = new JSONObject();
      jsonObject.put("event", "sendRedEnvelopeDetail");
      // The boolean is sent as an int, so true becomes 1 and false becomes 0.
      jsonObject.put("sendRedEnvelopeSwitch", isSwitchOn ? 1 : 0);
      redEnvelopeDot(jsonObject);
    } catch (Exception e) {
      SDKLog.e(TAG, "sendRedEnvelopeSwitch err:", e);
    }
  }

  /**
   * @Description  记录购买红包itemID为空
   **/
  public static void buyRedEnvelopeItemIdIsNull() {
    try {

      if (SwitchManager.isDisable("ecg_chat_send_red_envelope_log_detail")) {
        return;
      }

      JSONObject jsonObject = new JSONObject();
      jsonObject.put("event", "sendRedEnvelopeDetail");
      // The value is always 1 and only marks that the case occurred.
      jsonObject.put("buyRedEnvelopeItemIdIsNull", 1);
      redEnvelopeDot(jsonObject);
    } catch (Exception e) {
      SDKLog.e(TAG, "buyRedEnvelopeItemIdIsNull err:", e);
    }

  }

  /**
   * @Description  记录redEnvelopeBuyList为空
   **/
  public static void redEnvelopeBuyListIsNull(String getPayData) {
    try {
      if (SwitchManager.isDisable("ecg_chat_send_red_envelope_log_detail")) {
        return;
      }

      JSONObject jsonObject = new JSONObject();
      jsonObject.put("event", "sendRedEnvelopeDetail");
      jsonObject.put("redEnvelopeBuyListIsNull", 1);
      jsonObject.put("getRedEnvelopePayData", getPayData);
      redEnvelopeDot(jsonObject);
    } catch (Exception e) {
      SDKLog.e(TAG, "redEnvelopeBuyListIsNull err:", e);
    }

  }

  /**
   * @Description  记录购买红包返回数据为空
   **/
  public static void buyRedEnvelopeResultIsNull(String buyGoldPayCallBack) {
    try {
      if (SwitchManager.isDisable("ecg_chat_send_red_envelope_log_detail")) {
        return;
      }

      JSONObject jsonObject = new JSONObject();
      jsonObject.put("event", "sendRedEnvelopeDetail");
      jsonObject.put("buyRedEnvelopeResultIsNull", 1);
      jsonObject.put("buyGoldPayCallBack", buyGoldPayCallBack);
      redEnvelopeDot(jsonObject);
    } catch (Exception e) {
      SDKLog.e(TAG, "buyRedEnvelopeResultIsNull err:", e);
    }
  }

  /**
   * @Description  点击红包礼物
   **/
  public static void clickRedEnvelopeGift() {
    try {
      // Uses a different switch key from clickRedPackage, so the two click events can be turned
      // off independently.
      if (SwitchManager.isDisable("ecg_chat_send_red_envelope_log_click_switch")) {
        return;
      }

      JSONObject jsonObject = new JSONObject();
      jsonObject.put("event", "clickRedEnvelopeGift");
      redEnvelopeDot(jsonObject);
    } catch (Exception e) {
      SDKLog.e(TAG, "clickRedEnvelopeGift err:", e);
    }

  }

  /**
   * @Description  选中红包的面值
   **/
  public static void selectRedEnvelopeGift(RedPackagePayItem item) {
    try {

      if (SwitchManager.isDisable("ecg_chat_send_red_envelope_log_select_gift")) {
        return;
      }


      JSONObject jsonObject = new JSONObject();
      jsonObject.put("event", "selectRedEnvelopeGift");
      // item must be non-null. This method catches Exception, so a failure in any of the six
      // getters is logged instead of thrown.
      jsonObject.put("dollar", item.getDollar());
      jsonObject.put("gold_doller", item.getGoldDollar());
      jsonObject.put("id", item.getId());
      jsonObject.put("packetGold", item.getPacketGold());
      jsonObject.put("price", item.getPrice());
      jsonObject.put("product_id", item.getProductId());

      redEnvelopeDot(jsonObject);
    } catch (Exception e) {
      SDKLog.e(TAG, "clickRedEnvelopeGift err:", e);
    }
  }

  /**
   * Single exit point for every event. The JSON text is logged before the native call, so the
   * debug log shows each payload that was sent.
   */
  private static void redEnvelopeDot(JSONObject jsonObject) {
    String param = jsonObject.toString();
    SDKLog.d(TAG, "red package dot result:" + param);
    // The argument order is the tag first, then the serialized JSON string.
    JniController.getInstance().excuteJNIVoidMethod("postEventlog",
        new Object[]{DOT_TAG, param});
  }
}
