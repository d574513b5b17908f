/*
 * Fetches the advertising configuration, caches the splash image and video, and answers queries
 * about the splash, exit and play ads. requestAd subscribes to the advertising API through the
 * RxUtils transformers. handleAdResponse then decrypts the reply, follows the fileUrl it contains,
 * decrypts that body and parses it into AdData. The parsed AdData either starts the splash
 * downloads or clears the stored splash URL. Splash state lives in the KeyValueStore under the key
 * fields, while exit and play answers come from the in-memory adData.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.qy.kktv.home.KkApplication;
import com.qy.lekan.home.d.AdData;
import com.qy.lekan.home.d.MiuiUpdateData;
import com.qy.kktv.home.utils.AesUtil;
import com.qy.kktv.home.utils.DateUtil;
import com.github.kevinsawicki.http.HttpRequest;
import com.qy.kktv.home.utils.ImageCacheUtil;
import com.qy.kktv.home.utils.KeyValueStore;
import com.qy.kktv.home.utils.Md5Util;
import com.qy.kktv.home.utils.RxUtils;
import com.qy.kktv.home.utils.ServerConfig;
import com.qy.kktv.home.utils.VideoFileUtil;

import java.io.File;

import org.json.JSONObject;

public class AdManager {
    private static ServerConfig keyProvider = new ServerConfig();
    /**
     * Last parsed configuration; it stays null until handleAdResponse parses one, so getExitAdurl
     * and getPlayAdurl return "" until then.
     */
    private AdData adData;

    public String kpAdKey = "kp_ad";
    public String videoAdKey = "kp_video_ad";
    public String playShowTimeKey = "showplayadtime_v1";

    public static AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    private KeyValueStore cache = KeyValueStore.getInstance();
    public String splashTimeKey ="kping_time";

    /**
     * The URL is stored under videoAdKey before the background download starts, so the key is set
     * even if the download later fails. An empty URL clears the key. The method returns early when
     * the stored URL equals url and its mp4 already exists at the path VideoFileUtil derives.
     */
    private void startDownloadFile(Context context, final String url) {
        if (cache==null){
            return;
        }
        if (TextUtils.isEmpty(url)) {
            cache.saveString(videoAdKey, "");
            return;
        }
        String videoAd = cache.getString(videoAdKey,"");
        if (!TextUtils.isEmpty(videoAd) && videoAd.equals(url)
                && new File(VideoFileUtil.getDownloadMp4Path(context, url)).exists()) {
            return;
        }
        cache.saveString(videoAdKey, url);
        // The task's result is ignored by the empty onPostExecute, and any Throwable in the
        // download yields null, so failures are silent.
        new AsyncFileTask<File>() {
            @Override
            protected File doInBackground() {
                try {
                    String file = VideoFileUtil.getDownloadMp4Path(context, url);
                    if (TextUtils.isEmpty(file)) {
                        return null;
                    }
                    File cacheFile = new File(file);
                    // This covers a file already at the derived path even though the stored key
                    // differed, which avoids a second download.
                    if (cacheFile.exists()) {
                        return cacheFile;
                    }
                    return VideoFileUtil.download(url, file);
                } catch (Throwable e) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(File file) throws Exception {

            }
        }.start();
    }

    /**
     * showTime is saved first, so it is updated even when url is empty. An empty url clears
     * kpAdKey, which makes hasKaiPing return false.
     */
    public void downloadImage(String url, String showTime) {
        if (cache==null){
            return;
        }

        cache.saveString(splashTimeKey, showTime);
        if (TextUtils.isEmpty(url)) {
            cache.saveString(kpAdKey, "");
            return;
        }
        String lastUrl = cache.getString(kpAdKey,"");
        // The cache name is the MD5 of the previously stored URL. The early return below also
        // requires that URL to equal url, so this checks the cached file for the new url.
        String cacheName = Md5Util.getMD5String(lastUrl);
        String cacheDir = ImageCacheUtil.getCacheDir(KkApplication.get());

        File cacheFile = new File(cacheDir, cacheName);

        if (!TextUtils.isEmpty(lastUrl) && lastUrl.equals(url) && cacheFile.exists()) {
            return;
        }
        // The key is set before the download runs, so hasKaiPing and getSplashUrl report the new
        // URL even while the image is still downloading or if it fails.
        cache.saveString(kpAdKey, url);
        ImageCacheUtil.startDownloadImage(url);
    }

    public String getSplashUrl() {
        if (cache==null){
            return "";
        }
        return cache.getString(kpAdKey,"");
    }

    public boolean hasKaiPing(){
        if (cache == null) {
            return false;
        }

        String url = cache.getString(kpAdKey,"");
        if (!TextUtils.isEmpty(url)) {
            return true;
        }
        return false;
    }

    public String getSplashVideoUrl() {
        if (cache==null){
            return "";
        }
        return cache.getString(videoAdKey,"");
    }

    /**
     * Only the open flag is checked here, unlike getPlayAdurl, so a null or empty pic can be
     * returned.
     */
    public String getExitAdurl() {
        if (adData != null
                && adData.getExit() != null
                && adData.getExit().isOpen()) {
            return adData.getExit().getPic();
        }
        return "";
    }

    public String getPlayAdurl() {
        if (!(adData != null
                && adData.getPlay() != null
                && !TextUtils.isEmpty(adData.getPlay().getPic())
                && adData.getPlay().isOpen())) {
            return "";
        }
        return adData.getPlay().getPic();
    }

    /**
     * The subscription is not kept, so it cannot be cancelled, and the empty error consumer drops
     * every failure.
     */
    @SuppressLint("CheckResult")
    public void requestAd(final Context context) {
            ApiClient.getInstance().getAdvertiseDataApi()
                    .compose(RxUtils.schedulersTransformer_IO())
                    .compose(RxUtils.exceptionTransformer())
                    .subscribe(data -> {

                        handleAdResponse(context, data);
                    }, new ErrorConsumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) {
                        }
                    });
    }


    /**
     * The reply must be a MiuiUpdateData, and both stages use the same key from ServerConfig. Any
     * failure in decrypting, JSON parsing or the HTTP fetch is caught, and adData keeps its
     * previous value. If Gson returns null, adData becomes null and no download or clear happens.
     */
    private void handleAdResponse(Context context, Object data) throws Exception {
        if (data instanceof MiuiUpdateData) {
            try {
                MiuiUpdateData updateData = (MiuiUpdateData) data;
                if (updateData == null) {
                    return;
                }
                String datastr = updateData.getData();
                String key = keyProvider.getKey_enter();
                byte[] decrypted = AesUtil.decrypt(datastr.getBytes(), key.getBytes());
                datastr = new String(decrypted);
                datastr = datastr.trim();
                JSONObject jo = new JSONObject(datastr);
                String url = jo.getString("fileUrl");
                // This is a blocking HTTP call made on whichever thread delivers the subscription
                // result.
                String datafromurl = HttpRequest.get(url).body();
                JSONObject jobj = new JSONObject(datafromurl);
                datastr = jobj.getString("data");
                byte[] decryptedAds = AesUtil.decrypt(datastr.getBytes(), key.getBytes());
                datastr = new String(decryptedAds);
                datastr = datastr.trim();
                adData = new Gson().fromJson(datastr, AdData.class);
                if (adData != null) {
                    if (adData!=null
                            &&adData.getKaiping()!=null
                            &&adData.getKaiping().isOpen()){
                        downloadImage(adData.getKaiping().getPic(), adData.getKaiping().getShowTime());
                        startDownloadFile(context,adData.getKaiping().getVideoUrl());
                    }else {
                        // Only the splash image key is cleared; the stored video URL and show time
                        // are left as they are.
                        clearHistory();
                    }
                }
            } catch (Throwable e) {
            }
        }
    }

    /**
     * A stored showTime that is not an integer makes parseInt throw, for example "abc". "5"
     * returns 5, and a missing value returns 0.
     */
    public int getSplashTime() {
        if (cache==null){
            return 0;
        }
        String time = cache.getString(splashTimeKey,"");
        if (TextUtils.isEmpty(time)){
            return 0;
        }
        return Integer.parseInt(time);
    }

    public void savePlayShowTime(){
        if (cache==null){
            return;
        }
        cache.saveLong(playShowTimeKey,System.currentTimeMillis());
    }

    public void clearHistory(){
        if (cache==null){
            return;
        }
        cache.saveString(kpAdKey,"");
    }


    /**
     * This is true only when a play ad pic is configured and the time stored by savePlayShowTime
     * is not on the same day per DateUtil. Calling savePlayShowTime after a showing therefore
     * hides the ad for the rest of that day.
     */
    public boolean canShowPlayAdUrl() {
        if (TextUtils.isEmpty(getPlayAdurl())) {
            return false;
        }
        if (cache==null){
            return false;
        }
        long time = cache.getLong(playShowTimeKey);
        return !DateUtil.isSameDay(time);
    }
}
