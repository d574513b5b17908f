package shared.base.core.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.norrovex.base.user.entity.LoginInfo;
import com.norrovex.base.user.entity.QrCodeDataEntity;
import com.norrovex.base.user.entity.UserInfo;
import com.norrovex.core.util.AppConfig;

import java.io.IOException;
import java.util.UUID;

import common.app.core.net.HttpHelper;
import common.app.core.util.JsonUtil;
import common.base.core.user.callback.LoginCallback;
import common.base.core.user.callback.QrLoader;
import d.n.a.b0.ThreadUtil;
import d.n.a.r.ApiBuilder;
import okhttp3.Call;
import okhttp3.Response;

/**
 * The viewer's account on this device: who is logged in and until when the membership runs.
 * Kept in preferences so it survives a restart; the membership is what the backend's user info
 * says. Logging in goes through a QR code that the viewer scans.
 */
public class AdRepository {
    /**
     * These are the values getUserType returns.
     */
    public static final int USER_GUEST = 0;
    public static final int USER_LOGGED_IN = 1;
    public static final int USER_VIP = 2;

    /** Broadcast (to this app) once a scanned QR changed the account, so the screen plays again. */
    public static final String ACTION_REPLAY = "ACTION_TriggerRePlay";

    private static final String SLOT_LOGIN = "login";
    /**
     * This is an eager singleton. Until init runs the fields stay empty and save writes nothing.
     */
    private static final AdRepository INSTANCE = new AdRepository();

    private Context context;
    private SharedPreferences prefs;
    private String userId = "";
    private String authorization = "";
    private String deviceKey = "";
    private long vipExpire;
    private volatile UserInfo userInfo;

    public static AdRepository getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Only the application context is kept, so the singleton does not hold on to the caller's
        // activity.
        this.context = context.getApplicationContext();
        prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = prefs.getString("userId", "");
        authorization = prefs.getString("authorization", "");
        vipExpire = prefs.getLong("vipExpire", 0);
        deviceKey = prefs.getString("deviceKey", "");
        // The device key is made once and stored; clear() never touches it, so it survives logout.
        if (deviceKey.isEmpty()) {
            deviceKey = UUID.randomUUID().toString();
            prefs.edit().putString("deviceKey", deviceKey).apply();
        }
    }

    public String getUserId() {
        return userId;
    }

    public boolean isLoggedIn() {
        return userId != null && !userId.isEmpty();
    }

    /** Membership counts while its expiry time (milliseconds) is in the future. */
    public boolean isVip() {
        // vipExpire is in milliseconds; requestUserInfo converts the backend's seconds.
        return isLoggedIn() && vipExpire > System.currentTimeMillis();
    }

    public int getVipState() {
        return isVip() ? 1 : 0;
    }

    public int getUserType() {
        return isVip() ? USER_VIP : isLoggedIn() ? USER_LOGGED_IN : USER_GUEST;
    }

    /** 0 not logged in, 1 never a member, 2 member, 3 membership ran out. */
    public int getMemberState() {
        if (!isLoggedIn()) {
            return 0;
        }
        // When logged in, vipExpire 0 means never a member (1); a nonzero time in the past means
        // the membership ran out (3).
        return isVip() ? 2 : vipExpire > 0 ? 3 : 1;
    }

    /**
     * The key the backend ties a QR to: the login token when logged in, else this device's own
     * key; prefix (may be empty) is put in front.
     */
    public String getSessionId(String prefix) {
        // For example, prefix "q" while logged in gives "q" + authorization; with no login it
        // gives "q" + deviceKey.
        return (prefix == null ? "" : prefix) + (isLoggedIn() ? authorization : deviceKey);
    }

    /** Whether the backend wants web (H5) pay pages instead of pay QR codes. */
    public boolean isWebQrEnabled() {
        return AppConfig.getInstance().webQr;
    }

    /**
     * Fetches a login QR for the screen location and source src and polls it until it is scanned
     * (the viewer is then logged in), runs out or is cancelled. One login QR at a time.
     */
    public void requestQr(LoginCallback callback, String scene, String location, String src) {
        QrLoader.getInstance().load(SLOT_LOGIN, ApiBuilder.getInstance().buildLoginRequest(
                getSessionId(""), scene, location, src), callback);
    }

    public void cancelQr() {
        QrLoader.getInstance().cancel(SLOT_LOGIN);
    }

    /**
     * A QR the caller fetched itself is on screen under key: it is polled like the others until it
     * is scanned, replaced under the same key or runs out; callback may be null.
     */
    public void cacheQrCode(QrCodeDataEntity entity, String key, LoginCallback callback) {
        QrLoader.getInstance().watch(key, entity, callback);
    }

    /** The login flow is done: no other QR needs polling any more. */
    public void finishLogin() {
        QrLoader.getInstance().stop("登录成功");
    }

    /**
     * A scanned QR logged the viewer in: the account is kept, its user info fetched, then done
     * runs and the screen is told to play again.
     */
    public void onLogin(LoginInfo.LoginInfoData data, Runnable done) {
        // Locks the same monitor as the user-info update and clear(), so a reader never sees an id
        // from one login with a token from another.
        synchronized (this) {
            // Null fields become "", so a missing id leaves isLoggedIn false.
            userId = data.getUserId() == null ? "" : data.getUserId();
            authorization = data.getAuthorization() == null ? "" : data.getAuthorization();
            save();
        }
        // done and the broadcast run even when the user-info request fails.
        requestUserInfo(0, () -> {
            if (done != null) {
                done.run();
            }
            if (context != null) {
                // setPackage keeps the broadcast inside this app.
                context.sendBroadcast(new Intent(ACTION_REPLAY).setPackage(context.getPackageName()));
            }
        });
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * After delay milliseconds, fetches the logged-in viewer's profile and membership, then runs
     * done (when given). An answer that refuses the token logs the viewer out here.
     */
    public void requestUserInfo(int delay, Runnable done) {
        ThreadUtil.getInstance().postDelayed(() -> HttpHelper.enqueue(
                ApiBuilder.getInstance().buildUserInfoRequest(authorization), new HttpHelper.HttpCallback() {
                    @Override
                    public void onSuccess(Call call, Response response) throws IOException {
                        UserInfo info = null;
                        try {
                            // A body that does not parse leaves info null: the account is neither
                            // updated nor cleared, and done still runs.
                            info = JsonUtil.fromJson(response.body().string(), UserInfo.class);
                        } catch (RuntimeException ignored) {
                        }
                        if (info != null && info.getCode() == 0 && info.getData() != null) {
                            synchronized (AdRepository.this) {
                                userInfo = info;
                                // equityTime is in seconds: 100 becomes 100000 ms.
                                vipExpire = info.getData().getEquityTime() * 1000L;
                                save();
                            }
                        } else if (info != null) {
                            clear();
                        }
                        finish();
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        finish();
                    }

                    private void finish() {
                        if (done != null) {
                            done.run();
                        }
                    }
                }), delay);
    }

    /** Logs the viewer out here and at the backend. */
    public void logout() {
        // The request is built with the token before clear() empties it; the local logout does not
        // wait for the answer.
        HttpHelper.enqueue(ApiBuilder.getInstance().buildLogoutRequest(authorization), new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(Call call, Response response) {
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
        clear();
    }

    private synchronized void clear() {
        userId = "";
        authorization = "";
        vipExpire = 0;
        userInfo = null;
        save();
    }

    private void save() {
        // prefs is null until init, and saving is skipped then.
        if (prefs != null) {
            prefs.edit().putString("userId", userId).putString("authorization", authorization)
                    .putLong("vipExpire", vipExpire).apply();
        }
    }
}
