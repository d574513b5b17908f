/*
 * Keeps one process-wide instance that refreshes the logged-in user's profile from the server on a
 * background thread. getUserInfo makes a blocking GET, logs the user out on code 506 or a returned
 * status of 1, and otherwise stores the parsed UserInfoModel through UserHelper. It may then post
 * EventBus events for a vip change and for expiry, gated by fromNotLogin and isCheckVipExpire. An
 * optional CallBack runs on the main thread after each started request ends, whether it succeeded
 * or not.
 */
package com.qy.lekan.home.d;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.github.kevinsawicki.http.HttpRequest;
import com.qy.kktv.home.fuabc.UserHelper;

import unnamed.ApiClient;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class UserManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static UserManager instance = new UserManager();

    private CallBack callBack;
    /**
     * Bound to the main looper so callback posts run on the UI thread, whichever thread runs the
     * request.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    private UserManager() {

    }


    public static UserManager getInstance() {
        return instance;
    }

    /**
     * Set by callers; when true, a response with an active vip posts FreshVipChange.
     */
    private boolean fromNotLogin;

    public boolean isFromNotLogin() {
        return fromNotLogin;
    }

    public void setFromNotLogin(boolean fromNotLogin) {
        this.fromNotLogin = fromNotLogin;
    }

    public void getUserInfo() {
        // With no logged-in user it returns at once, without starting a thread or invoking the
        // callback.
        if (!UserHelper.getInstance().isLogin())
            return;
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Blocking network call, which is why it runs on its own thread rather
                            // than the caller's.
                            String response = HttpRequest.get(ApiClient.getDomain() + "/user/v2/getUserInfo?userId=" + UserHelper.getInstance().getUserId()).body();
                            JSONObject object = new JSONObject(response);
                            int code = object.getInt("code");
                            // Code 506 logs the user out and skips parsing; the finally block
                            // still runs the callback.
                            if (code == 506) {
                                UserHelper.getInstance().logout();
                                return;
                            }
                            if (code == 200) {
                                //解析用户信息
                                JSONObject jsonObject = new JSONObject(response);
                                // Gson maps the data object onto UserInfoModel fields by name; a
                                // missing data key throws a JSONException and lands in the catch.
                                JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                                UserInfoModel userInfoModel = new Gson().fromJson(jsonObjectData.toString(), UserInfoModel.class);
                                // Status 1 logs the user out instead of storing the profile.
                                if (userInfoModel.getStatus() == 1) {
                                    UserHelper.getInstance().logout();
                                    return;
                                }
                                UserHelper.getInstance().putUserInfo(userInfoModel);
                                //是否开通vip
                                if (userInfoModel.getUserVip() && isFromNotLogin()) {
                                    // Posted only when vip is active (vip 1, expire not 1) and
                                    // fromNotLogin is set.
                                    EventBus.getDefault().post(new FreshVipChange());
                                }
                                //是否过期
                                if (userInfoModel.getExpire() == 1 && !isCheckVipExpire) {
                                    // Sticky, so a subscriber that registers later still receives
                                    // it; the flag set next limits this to the first expired
                                    // result seen by the singleton.
                                    EventBus.getDefault().postSticky(new ExpireEvent());
                                    isCheckVipExpire = true;
                                }
                            }
                        } catch (Exception e) {
                        } finally {
                            // Runs after success, early return or error alike; exceptions above
                            // are caught and dropped, so this callback is the only sign the
                            // request finished.
                            if (callBack != null) {//请求结束回调
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callBack.callData();
                                    }
                                });
                            }
                        }
                    }
                }).start();
    }

    /**
     * Belongs to the singleton and is never reset here, so once true it stays true for the life of
     * the process.
     */
    private boolean isCheckVipExpire = false;

    /**
     * Replaces any earlier callback; passing null stops further notifications.
     */
    public void setCallBack(CallBack callBack){
        this.callBack = callBack;
    }

    public interface CallBack {
        void callData();
    }
}
