package shared.base.core.user;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The viewer's account on this device: who is logged in and until when the membership runs.
 * Kept in preferences so it survives a restart.
 */
public class AdRepository {
    public static final int USER_GUEST = 0;
    public static final int USER_LOGGED_IN = 1;
    public static final int USER_VIP = 2;

    private static final AdRepository INSTANCE = new AdRepository();

    private SharedPreferences prefs;
    private String userId = "";
    private long vipExpire;

    public static AdRepository getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = prefs.getString("userId", "");
        vipExpire = prefs.getLong("vipExpire", 0);
    }

    public String getUserId() {
        return userId;
    }

    public boolean isLoggedIn() {
        return userId != null && !userId.isEmpty();
    }

    /** Membership counts while its expiry time (milliseconds) is in the future. */
    public boolean isVip() {
        return isLoggedIn() && vipExpire > System.currentTimeMillis();
    }

    public int getVipState() {
        return isVip() ? 1 : 0;
    }

    public int getUserType() {
        return isVip() ? USER_VIP : isLoggedIn() ? USER_LOGGED_IN : USER_GUEST;
    }
}
