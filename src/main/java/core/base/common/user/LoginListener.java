package core.base.common.user;

/**
 * Told by the personal centre how the account changes: the viewer logged in by its QR, logged
 * out, or asked for a fresh QR.
 */
public interface LoginListener {
    /**
     * Each callback is one change of account state and carries no data.
     */
    void onLoginSuccess();

    void onLogout();

    void onQrReload();
}
