package app.base.core.listener;

/**
 * Told how a login or membership QR panel ended: true once the viewer logged in or paid.
 */
public interface QrResultListener {
    /**
     * success is false when the panel closed with neither a login nor a payment.
     */
    void onResult(boolean success);
}
