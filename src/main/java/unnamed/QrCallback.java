package unnamed;

import com.qy.kktv.home.playsource.QrInfo;

public interface QrCallback {
    void onSuccess(QrInfo qrInfo);

    void onFail();
}
