package common.base.core.user.callback;

import com.norrovex.base.user.entity.QrCodeDataEntity;

/**
 * What happens to a login or pay QR: it loaded, it expired unscanned, it could not be fetched,
 * the backend refused it (with its code), or it was scanned and the account changed. Calls come
 * on the main thread.
 */
public interface LoginCallback {
    void onExpired();

    void onFailed();

    void onError(int code);

    /**
     * QrLoader calls this only with true, after the account has been updated.
     */
    void onLoginResult(boolean success);

    void onQrCodeLoaded(QrCodeDataEntity entity);
}
