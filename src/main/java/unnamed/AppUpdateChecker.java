/*
 * Fetches the remote update config, checks whether it offers a newer build than the installed one,
 * and drives the update dialog and the download through UpdateView. checkUpdate passes the
 * response to handleUpdateResponse, which keeps the newer UpdateEntity in pendingUpdate and asks
 * the view to show it. startDownload and cancelDownloadTask work on that stored entity, so they
 * need an earlier check that found an update. Download events go to either the force-mode or the
 * normal progress methods of the view, and the static UpdateManager.isDownloading flag records
 * whether a download is running.
 */
package unnamed;

import android.app.Activity;

import com.qy.kktv.home.AppConfig;
import com.qy.lekan.home.d.ApkUpdateData;
import com.qy.lekan.home.d.UpdateEntity;
import com.qy.kktv.home.utils.AppUtils;
import com.qy.kktv.home.update.DownloadCallback;
import com.qy.kktv.home.update.DownloadHelper;
import com.qy.kktv.home.update.UpdateManager;
import com.qy.kktv.home.utils.RxUtils;

import java.io.File;

/**
 * 检查升级工具类
 */
public class AppUpdateChecker {
    private Activity activity;

    /**
     * Set only when a check finds a newer version and never cleared by this class.
     */
    private UpdateEntity pendingUpdate;
    private boolean isUpdate = false;
    private UpdateView updateView;

    public AppUpdateChecker(Activity activity, UpdateView updateView) {
        this.activity = activity;
        this.updateView = updateView;
    }
    /**
     * Mirrors the flag into AppConfig so the local and app-wide values agree.
     */
    private void setIsUpdate(boolean isUpdate){
        this.isUpdate = isUpdate;
        AppConfig.getInstance().setIsNeedUpdate(isUpdate);
    }
    private void handleUpdateResponse(boolean isShowUpdateHint, Object response) throws Exception {
        if (response instanceof ApkUpdateData) {
            ApkUpdateData apkUpdateData = (ApkUpdateData) response;
            if(apkUpdateData!=null&&apkUpdateData.getData()!=null){
                // First gate: a server version code at or below the installed one ends here, with
                // an optional toast, and leaves isUpdate unchanged.
                if(apkUpdateData.getData().getVersionCode()<= AppUtils.getVersionCode(activity)){
                    if(isShowUpdateHint) ToastUtil.show("已经是最新版本了");
                    return;
                }
                UpdateEntity latestUpdate = apkUpdateData.getData();
                // A second gate against UpdateManager's version code sets or clears the flag; e.g.
                // server 120 against installed 118 stores the entity and shows the dialog with its
                // force flag.
                if (latestUpdate != null && latestUpdate.getVersionCode() >= 0
                        && latestUpdate.getVersionCode() > UpdateManager.getVersionCode(activity)) {
                    setIsUpdate(true);
                    pendingUpdate = latestUpdate;
                    boolean forceUpdate = latestUpdate.isForceUpdate();
                    updateView.showNormalUpdate(pendingUpdate.getVersion() , pendingUpdate.getDesc(), forceUpdate);
                } else {
                    setIsUpdate(false);
                    if(isShowUpdateHint) ToastUtil.show("已经是最新版本了");
                }
            }
        }
    }

    public void cancelDownloadTask() {
        if (pendingUpdate != null) {
            DownloadHelper.stopDownload(activity, pendingUpdate);

        }
    }

    public void checkUpdate(final boolean isShowUpdateHint) {
        String config_json_url = activity.getString(com.system.miui.cool.iptv.R.string.kktv_update_config_url);
        ApiClient.getInstance().update(config_json_url)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(
                        response -> {
                            handleUpdateResponse(isShowUpdateHint, response);
                        },
                        new ErrorConsumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if(isShowUpdateHint) ToastUtil.show("检查更新失败");
                            }
                        });
    }

    public boolean getIsUpdate() {
        return isUpdate;
    }

    public void startDownload(boolean isForceMode) {
        // Force mode shows its progress UI before the null check, so it appears even with no
        // pending update.
        if(isForceMode)updateView.showForceDownloadProgress();
        if (pendingUpdate == null) {
            return;
        }
        if(!isForceMode) updateView.showDownLoadProgress(0);
        UpdateManager.startDownload(pendingUpdate, new DownloadCallback() {
            @Override
            public void onStarted() {
                UpdateManager.isDownloading = true;
                updateView.startDownLoad();
            }

            @Override
            public void onLoading(long current, long total) {
                UpdateManager.isDownloading = true;
                if(isForceMode) {
                    // Integer percentage; e.g. 512 of 2048 bytes gives 25.
                    updateView.setForceProgress((int)(current * 100 / total));
                }else{
                    updateView.showDownLoadProgress((int)(current * 100 / total));
                }
            }

            @Override
            public void onSuccess(File result) {
                UpdateManager.isDownloading = false;
                if (!isForceMode) updateView.hideProgress();
                // Only a non-null file is handed to the installer.
                if (result == null) {
                    return;
                }
                UpdateManager.installApp(activity, result);
            }

            @Override
            public void onError(Throwable ex) {
                UpdateManager.isDownloading = false;
                // Normal mode reports both the exception and the connection failure; force mode
                // reports only the connection failure.
                if (!isForceMode) updateView.showDownLoadException(ex);
                updateView.showConnectFail(ex);
            }

            @Override
            public void onCancelled() {
                UpdateManager.isDownloading = false;
            }
        }, activity);
    }

    public interface UpdateView {
        void hideProgress();

        void startDownLoad();

        void showDownLoadProgress(int progress);

        void showDownLoadException(Throwable throwable);

        void showConnectFail(Throwable throwable);

        void showNormalUpdate(String version, String desc, boolean forceUpdate);

        void showForceUpdate(String version, String desc);

        void showVersion(String version, String desc);

        void showForceDownloadProgress();

        void setForceProgress(int progress);
    }
}
