package unnamed;

import com.google.gson.Gson;
import com.qy.kktv.home.KkApplication;
import com.qy.kktv.home.utils.AesUtil;
import com.qy.kktv.home.utils.KeyValueStore;
import com.qy.kktv.home.utils.ServerConfig;
import com.qy.lekan.home.d.MiuiBean;
import com.qy.lekan.home.d.MiuiUpdateData;

import io.reactivex.schedulers.Schedulers;

/**
 * Checks the source plugin's version with the backend (api/miuiUpdate, an AES answer naming the
 * plugin's apk): a plugin other than the last one seen needs an update. The callback always comes,
 * with false when the check fails.
 */
public class UpdateChecker {
    private static final UpdateChecker instance = new UpdateChecker();
    private static final String KEY_PLUGIN = "miui_plugin_apk";

    public static UpdateChecker getInstance() {
        return instance;
    }

    public void checkMiuiUpdate(final UpdateCheckCallback callback) {
        // Without an application object the backend is asked with an empty package name.
        String pkg = KkApplication.get() == null ? "" : KkApplication.get().getPackageName();
        // There is no observeOn here, so the callback is not moved to the main thread; callers
        // must switch before touching views.
        ApiClient.getInstance().miuiUpdate(pkg)
                .subscribeOn(Schedulers.io())
                .subscribe(data -> callback.checkCall(isNewPlugin(data)), error -> callback.checkCall(false));
    }

    /**
     * A decryption or parse failure throws out of the subscriber's success branch and ends in the
     * error branch, which reports false.
     */
    private boolean isNewPlugin(MiuiUpdateData data) throws Exception {
        String key = new ServerConfig().getKey_enter();
        String json = new String(AesUtil.decrypt(data.getData().getBytes(), key.getBytes())).trim();
        MiuiBean bean = new Gson().fromJson(json, MiuiBean.class);
        KeyValueStore store = KeyValueStore.getInstance();
        // A rejected answer leaves the stored apk untouched, so the next valid answer is still
        // compared with the last one that was accepted.
        if (bean == null || bean.getApk().isEmpty() || store == null) {
            return false;
        }
        // The apk is recorded even when unchanged, so only the first check after a change reports
        // true. If "a.apk" is stored and "b.apk" comes back, this returns true; the next check
        // returns false. With nothing stored, any non-empty apk counts as new.
        boolean newer = !bean.getApk().equals(store.getString(KEY_PLUGIN, ""));
        store.saveString(KEY_PLUGIN, bean.getApk());
        return newer;
    }
}
