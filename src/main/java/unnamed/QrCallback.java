/*
 * Result callback for a QR request: onSuccess carries the QrInfo and onFail carries nothing.
 */
package unnamed;

import com.qy.lekan.home.d.QrInfo;

public interface QrCallback {
    void onSuccess(QrInfo qrInfo);

    void onFail();
}
