package unnamed;

import com.google.gson.Gson;
import com.qy.kktv.home.utils.AesUtil;
import com.qy.kktv.home.utils.LogUtil;
import com.qy.kktv.home.utils.ServerConfig;
import com.qy.lekan.home.d.BootModel;
import com.qy.lekan.home.d.DataChannel;
import com.qy.lekan.home.d.DataType;
import com.qy.lekan.home.d.MiuiUpdateData;

import java.util.ArrayList;
import java.util.List;

/**
 * The start mode from the backend, and the shopping channels it hides: unless the mode shows them,
 * channels named "购物" are taken out of the list.
 */
public class ShopFilter {
    private static final String SHOP = "购物";

    /** Asks the backend for the start mode (blocking); the default mode when that fails. */
    public BootModel getBootData() {
        // Any failure, whether network, decryption or parsing, gives the default mode rather than
        // an error.
        try {
            // blockingFirst blocks until the first answer, so call this off the main thread.
            MiuiUpdateData answer = ApiClient.getInstance().getChannelCdn().blockingFirst();
            String key = new ServerConfig().getKey_enter();
            // The answer's data is AES-decrypted with the start key; trim drops whitespace around
            // the JSON.
            String json = new String(AesUtil.decrypt(answer.getData().getBytes(), key.getBytes())).trim();
            BootModel model = new Gson().fromJson(json, BootModel.class);
            if (model != null) {
                return model;
            }
        } catch (Throwable t) {
            LogUtil.v("boot data failed: " + t);
        }
        return new BootModel();
    }

    /** The categories with the shopping channels taken out (null stays null). */
    public List<DataType> filterShop(List<DataType> types) {
        // When the start mode shows shopping, the list comes back untouched.
        if (types == null || BootModelHolder.getInstance().getBootModel().isShowShop()) {
            return types;
        }
        for (DataType type : types) {
            if (type == null || type.getChannels() == null) {
                continue;
            }
            List<DataChannel> kept = new ArrayList<>();
            for (DataChannel channel : type.getChannels()) {
                // Null channels are dropped; a channel without a name is kept.
                if (channel != null && (channel.getChannelName() == null || !channel.getChannelName().contains(SHOP))) {
                    kept.add(channel);
                }
            }
            // The given categories are changed in place, and the returned list is the same object.
            type.setChannels(kept);
        }
        return types;
    }
}
