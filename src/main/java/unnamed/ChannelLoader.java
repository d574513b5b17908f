/*
 * Loads the channel catalogue on a background thread, picks the channel to start on, and reports
 * both to a LoaderView. checkData starts player preparation through spiderUpdate and fetches the
 * boot model. The boot model then decides whether channel data comes from a direct CDN zip URL or
 * from an encrypted config response; readChannelCdn_Old is the fallback whenever either path
 * fails. checkChannelData fills the shared channels field, which loadLastChannel reads next on the
 * same thread. The splash is closed through the main-thread handler no sooner than 2000 ms after
 * checkData began.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.qy.kktv.home.AppConfig;
import com.qy.lekan.home.d.BootModel;
import com.norrovex.base.entity.CollectBeanData;
import com.qy.lekan.home.d.DataChannel;
import com.qy.lekan.home.d.DataType;
import com.qy.lekan.home.d.KPlaySource;
import com.qy.lekan.home.d.KkVideoStream;
import com.qy.lekan.home.d.MiuiUpdateData;
import com.qy.lekan.home.d.SelfBeanData;
import com.qy.kktv.home.settings.SettingsManager;
import com.qy.kktv.home.utils.AesUtil;
import com.qy.kktv.home.utils.CategoryUtil;
import com.qy.kktv.home.utils.ChannelDataManager;
import com.qy.kktv.home.utils.ChannelParser;
import com.qy.kktv.home.utils.FileDownloader;
import com.qy.kktv.home.utils.HotTypeManager;
import com.github.kevinsawicki.http.HttpRequest;
import com.qy.kktv.home.utils.LogUtil;
import com.qy.kktv.home.utils.NetworkUtil;
import com.qy.kktv.home.utils.PrefsStore;
import com.qy.kktv.home.utils.ServerConfig;
import com.qy.kktv.kol.DebugLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class ChannelLoader {
    /**
     * Shared by every instance; it supplies the fallback channel URL and the key used to decrypt
     * config responses.
     */
    private static ServerConfig serverConfig=new ServerConfig();
    public LoaderView view;
    /**
     * Volatile because the SDK init callback sets it on another thread, while loadLastChannel
     * reads it on the loader thread.
     */
    private volatile boolean sdkReady;
    /**
     * Counted down by a successful channel parse, by the SDK init callback and by the showTimer
     * task.
     */
    private final CountDownLatch readyLatch = new CountDownLatch(4);
    private Timer timer = null;
    private TimerTask timerTask = null;
    private Activity activity;
    private ChannelLoader.LoadProgressListener loadingCall = null;
    private List<DataChannel> channels;
    private long startTime;
    /**
     * Bound to the main looper so these view calls run on the UI thread: what 0 shows the
     * load-failure text, what 1 closes the splash.
     */
    private Handler handler=new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    view.showException(activity.getString(R.string.fragment_home_search_data_failed));
                    break;
                case 1:
                    view.finishSplash();
                    break;
                    
            }
        }
    };
    
    /**
     * Takes the activity from the view once, so the view must already be attached to an activity
     * when it is passed in.
     */
    public ChannelLoader(LoaderView view) {
        this.view = view;
        this.activity = view.getActivity();
        sdkReady = false;
    }
    
    
    /**
     * Gets a list of categories from the zip loader or the CDN loader, using the cache unless the
     * source reports an update or the cache is empty. It then adds the synthetic tabs, flattens
     * every channel into the channels field, and publishes both lists. When isZipData is true,
     * zipFilePath is where the download is written and read back.
     */
    private void checkChannelData(String fileUrl, boolean isZipData, String zipFilePath) {
        List<DataType> data = null;
        CdnChannelLoader cdnLoader = null;
        ZipChannelLoader zipLoader = null;
        // Custom channels from the local file are refreshed on every call, before any remote data
        // is read and whether or not that read later succeeds.
        ArrayList<DataChannel> list = ChannelParser.readTxtChannels(ChannelParser.getLocalCustomChannelFile(activity));
        ChannelParser.refreshCustomChannels(activity, list);
        if (isZipData) {
            zipLoader = new ZipChannelLoader(activity, fileUrl);
            data = zipLoader.loadFromCache();
            // zip更新后要覆盖进去的
            boolean isUpdate = zipLoader.isUpdate(fileUrl);
            if (isUpdate || data == null) {
                FileDownloader downloader = new FileDownloader(activity, fileUrl, new File(zipFilePath));
                downloader.buildGzip(true).start();
                // getZipData reads the same path that the downloader was given, so the download
                // must come first.
                data = zipLoader.getZipData(zipFilePath);
                LogUtil.console("读取zip checkChannelData data from network--");
            } else {
                LogUtil.console("读取zip==checkChannelData data from cache--");
            }
            
            if (data == null) {
                //防止没网读不到zip
                data = zipLoader.loadFromCache();
            }
        } else {
            cdnLoader = new CdnChannelLoader(activity, fileUrl);
            data = cdnLoader.loadFromCache();
            
            boolean isUpdate = cdnLoader.isUpdate(fileUrl);
            if (isUpdate || data == null) {
                data = cdnLoader.start();
                LogUtil.console("checkChannelDatacheckChannelData data from network--");
            } else {
                LogUtil.console("checkChannelDatacheckChannelData data from cache--");
            }
            if (data == null) {
                //网络读取失败时回退到缓存
                data = cdnLoader.loadFromCache();
            }
        }
        // With no data from the network or the cache, only the failure message is posted, and the
        // channels field keeps whatever it held before.
        if (data == null) {
            handler.sendEmptyMessage(0);
            return;
        }
        //理想情况 首先去dataType 在直播数据里面遍历，有的返回
        final List<DataType> types = new ArrayList<>();
        List<DataType> hot = new ArrayList<>();
        
        channels = new ArrayList<>();
        boolean hasNativeChannel = false;
        // Null categories and categories without channels are dropped here, so none of the later
        // tabs or flattening sees them.
        for (DataType type : data) {
            if (type == null) continue;
            if (type.getChannels() == null || type.getChannels().isEmpty()) {
                continue;
            }
            if (CategoryUtil.isRegion(type)) {
                //有地区频道
                ChannelDataManager.getInstance().setLocalType(type);
                hasNativeChannel = true;
            }
            
            // A category whose name contains any of the three substrings is also kept in types, so
            // it appears both in the hot list and in the normal tabs.
            if (type.getCateName().contains("中央") | type.getCateName().contains("卫视") | type.getCateName().contains("轮播")) {
                //热门
                hot.add(type);
            }
            
            types.add(type);
        }
        HotTypeManager.getInstance().setHotTypes(hot);
//        添加本地频道
        DataType nativeChannel = new DataType();
        nativeChannel.setCateName("本地频道");
        nativeChannel.setId(DataType.LOCAL_NATIVE_CATE);
        nativeChannel.setCateId(DataType.LOCAL_NATIVE_STR);
        nativeChannel.setCateCode(DataType.LOCAL_NATIVE_STR);
        
        if (hasNativeChannel) {
            // The local-channel tab goes at index 2 of the filtered list (or last, with fewer than
            // two real categories), before the favourites tab is prepended. After the insert at 0
            // below, it ends up at position 3 (or after the real categories).
            types.add(Math.min(2, types.size()), nativeChannel);
        }
//        添加收藏

        DataType fav = new DataType();
        fav.setCateName("我的收藏");
        fav.setId(DataType.ID_COLLECT);
        fav.setCateId(DataType.ID_COLLECT_STR);
        fav.setCateCode(DataType.ID_COLLECT_STR);
        fav.setType(DataType.FAVORITE_CATEGORY_IDENTIFIER);
        // Favourites is always prepended last, so it sits at index 0 of the final list.
        types.add(0, fav);
        
        AppConfig.getInstance().getCollect();
        SelfBeanData selfBuildCollects = AppConfig.getInstance().getSelfBuildCollect();
        // Every self-built collect is registered, and those marked as favourite also join the temp
        // collect list, which loadLastChannel uses as a fallback.
        if (selfBuildCollects != null) {
            for (DataChannel collect : selfBuildCollects.getData()) {
                AppConfig.getInstance().addSelfCollect(collect);
                if (collect.isFav()) {
                    AppConfig.getInstance().addTempCollect(collect);
                }
            }
        }
//        添加自建用户频道
        DataType userSelf = new DataType();
        userSelf.setCateName("自建频道");
        userSelf.setId(DataType.ID_SELFBUILD);
        userSelf.setCateId(DataType.ID_SELFBUILD_STR);
        userSelf.setCateCode(DataType.ID_SELFBUILD_STR);
        types.add(userSelf);
        // Setting the channels after the add still works, because the list holds this same object.
        userSelf.setChannels(ChannelDataManager.getInstance().getUserChannelList());
        
        List<CollectBeanData.BeanCollect> collect = AppConfig.getInstance().getCollect().getData();
        if (!types.isEmpty()) {
            channels = new ArrayList<>();
            for (DataType type : types) {
                if (type.getChannels() == null) {
                    continue;
                }
                
                // Channels are appended in tab order, so the flat list follows the tab order. Tabs
                // whose channel list is null add nothing.
                List<DataChannel> channelList = DataType.copyChannels(type, collect);
                channels.addAll(channelList);
            }
            
            // The shared manager is filled before the view is notified, so view code can already
            // query it.
            ChannelDataManager.getInstance().setData(types, channels);
            
            view.onEpgDataLoaded(types, channels);
            
            
            readyLatch.countDown();
            if (hasNativeChannel) {
                // Native data is refreshed only after publishing, and only when some category
                // counted as a region.
                ChannelDataManager.getInstance().updateNativeData();
            }
        } else {
            LogUtil.v("频道解析失败!");
        }
        
        
    }
    
    /**
     * Cancels and clears both fields, so showTimer's null checks always pass and it schedules a
     * fresh pair.
     */
    private void closeTimer() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        timerTask = null;
    }
    
    /**
     * Works out a channel id, then a channel, then its stream and play source, and passes them to
     * the view. The id comes from the last-played id, overridden by the stored cid unless that is
     * empty or "no". A voice request overrides both when it resolves to a non-empty cid. Any
     * exception is logged, and the view is then not called.
     */
    private void loadLastChannel(List<DataChannel> channelData) {
        try {
            SettingsManager.getInstance().init(activity);
            StartupManager.getInstance().init(activity);
            String channelId = AppConfig.getInstance().getLastPlayChannelId();
            String cid = new PrefsStore(activity).getCid(PrefsStore.KEY_CID);
            if (DebugLogger.getInstance().isFromVoiceApi()) {
                cid = ChannelDataManager.getInstance().getCidFromVoice(DebugLogger.getInstance().getVoiceType(),
                        DebugLogger.getInstance().getVoiceParams());
                channelId = !TextUtils.isEmpty(cid) ? cid : channelId;
            } else if (!TextUtils.isEmpty(cid) && !"no".equalsIgnoreCase(cid)) {
                channelId = cid;
            }
            
            // Start setting 1 means starting from favourites: the matching collect, else the first
            // temp collect. The same value is passed on to getDataTypeByDataChannel.
            int type = AppConfig.getInstance().getInt("CHANNEL_START_SETTINGS", 0);
            DataChannel cur = null;
            if (type == 1) {
                cur = AppConfig.getInstance().findCollectChannel(channelId);
                if (cur == null && AppConfig.getInstance().getTempCollect() != null && !AppConfig.getInstance().getTempCollect().isEmpty()) {
                    cur = AppConfig.getInstance().getTempCollect().get(0);
                }
            }
//            如果本地保存的频道不为空，则播放此频道
            if (cur == null && TextUtils.isEmpty(channelId)) {
                cur = channelData.get(0);
            } else if (cur == null) {
                boolean hit = false;
                for (DataChannel channel : channelData) {
                    if (channelId.equals(channel.getEpgId())) {
                        cur = channel;
                        hit = true;
                        break;
                    }
                }
                if (!hit && channelData != null) {
                    cur = channelData.get(0);
                }
            }
            if (cur == null) return;
            
            
            List<KkVideoStream> videoStreams;
            // The boot model decides between the backup CDN lookup by id and the normal lookup by
            // id and name.
            if (BootModelHolder.getInstance().getBootModel().isStreamCdn()) {
                StreamUrlLoader streamLoader = new StreamUrlLoader(activity);
                videoStreams = streamLoader.fetchBakCdn(cur.getId());
            } else {
                StreamUrlLoader streamLoader = new StreamUrlLoader(activity);
                videoStreams = streamLoader.start(cur.getId(), cur.getChannelName());
            }
            
            KPlaySource source = null;
            // A play source is parsed only if the SDK has already reported init by this point and
            // at least one stream came back; otherwise the view receives null. A parse failure
            // also leaves it null.
            if (sdkReady && videoStreams != null && !videoStreams.isEmpty()) {
                try {
                    source = PlaySourceManager.getInstance().parse(videoStreams.get(0).getUrl());
                    
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
            }
            DataType typeByDataChannel = ChannelDataManager.getInstance().getDataTypeByDataChannel(cur, type);
            
            view.onLastChannelLoaded(typeByDataChannel, cur, source);
            
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }
    
    /**
     * Schedules a one-shot task 1000 ms ahead that counts the ready latch down once. closeTimer
     * runs first, so repeated calls leave only one pending task.
     */
    private void showTimer() {
        closeTimer();
        if (timer == null) {
            timer = new Timer();
            if (timerTask == null) {
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        readyLatch.countDown();
                    }
                };
            }
            timer.schedule(timerTask, 1000);
        }
    }
    
    /**
     * Player preparation starts only after the update check answers, whatever needUpdate is. The
     * init callback marks the SDK ready whatever code it receives.
     */
    private void spiderUpdate() {
        UpdateChecker.getInstance().checkMiuiUpdate(new UpdateCheckCallback() {
            @Override
            public void checkCall(boolean needUpdate) {
                PlaySourceManager.getInstance().setHeaders(HeaderProvider.getHttpHeaders(activity));
                PlaySourceManager.getInstance().readyPrepare(activity, new InitCallback() {
                    @Override
                    public void onInitSDk(int code) {
                        sdkReady = true;
                        readyLatch.countDown();
                    }
                });
            }
        });
    }
    
    /**
     * Without a connection, the failure text is shown directly on the calling thread and nothing
     * is loaded. Otherwise every step runs in order on one new thread.
     */
    public void checkData() {
        startTime = System.currentTimeMillis();
        AreaDataManager.getInstance().loadAreaData();
        AreaDataManager.getInstance().updateAreaData();
        if (loadingCall != null) {
            loadingCall.loadProgress("开始加载...");
        }
        if (!NetworkUtil.hasConnect(activity)) {
            view.showException(activity.getString(R.string.fragment_home_search_data_failed));
        } else {
            new Thread() {
                @Override
                public void run() {
                    spiderUpdate();
                    //获取状态模式
                    BootModel bootData = new ShopFilter().getBootData();
                    LogUtil.console("==" + bootData.toString());
                    BootModelHolder.getInstance().setBootModel(bootData);
                    if (bootData.isChannelCdn()) {
                        readFromDirectCdn();
                    } else {
                        readChannel_FromZip();
                    }
                    // Runs only after the channel read on the same thread returns, so it sees the
                    // channels field that checkChannelData filled.
                    loadLastChannel(channels);
                    long clock = System.currentTimeMillis() - startTime;
                    long time = 2000;
                    
                    // The delay makes the splash last at least 2000 ms. For example, a 500 ms load
                    // gives a 1500 ms delay, and a 2500 ms load gives 0.
                    handler.sendEmptyMessageDelayed(1, clock > time ? 0 : time - clock);
                }
            }.start();
        }
    }
    
    /**
     * Fetches the CDN config, AES-decrypts its data field with the server key, and loads the
     * fileUrl inside it as plain CDN data. A null response or any Throwable falls back to
     * serverConfig.fallbackChannelUrl instead.
     */
    public void readChannelCdn_Old() {
        try {
            String channelResult = HttpRequest.get(ApiClient.getInstance().getCdnChannelUrl()).body();
            MiuiUpdateData miuiUpdateData = new Gson().fromJson(channelResult, MiuiUpdateData.class);
            if (miuiUpdateData == null) {
                checkChannelData(serverConfig.fallbackChannelUrl, false, "");
                return;
            }
            String result = miuiUpdateData.getData();
            String key = serverConfig.getKey_enter();
            byte[] decrypted = AesUtil.decrypt(result.getBytes(), key.getBytes());
            String newJson = new String(decrypted).trim();
            JSONObject jo = new JSONObject(newJson);
            String url = jo.optString("fileUrl");
            checkChannelData(url, false, "");
        } catch (Throwable t) {
            checkChannelData(serverConfig.fallbackChannelUrl, false, "");
        }
    }
    
    
    /**
     * Follows the same decrypt-and-read-fileUrl steps on the zip config, then loads the URL as zip
     * data into the app's files directory. A null response, an empty URL or any Throwable falls
     * back to readChannelCdn_Old.
     */
    public void readChannel_FromZip() {
        try {
            String channelResult = HttpRequest.get(ApiClient.getInstance().getZIPChannelUrl()).body();
            MiuiUpdateData miuiUpdateData = new Gson().fromJson(channelResult, MiuiUpdateData.class);
            // A null response falls back to the plain CDN path, as any failure does.
            if (miuiUpdateData == null) {
                readChannelCdn_Old();
                return;
            }
            
            String result = miuiUpdateData.getData();
            String key = serverConfig.getKey_enter();
            byte[] decrypted = AesUtil.decrypt(result.getBytes(), key.getBytes());
            String newJson = new String(decrypted).trim();
            
            JSONObject jo = new JSONObject(newJson);
            String url = jo.optString("fileUrl");
            //如果加载不出来，链接去读源数据
            File file = new File(activity.getFilesDir().getAbsolutePath(), "channelzip");
            if (!file.exists()) {
                file.mkdirs();
            }
            File zipPath = new File(file, "jsonzip.json");
            
            if (!TextUtils.isEmpty(url)) {
                checkChannelData(url, true, zipPath.getAbsolutePath());
            } else {
                readChannelCdn_Old();
                
            }
        } catch (Throwable t) {
            readChannelCdn_Old();
        }
    }
    
    /**
     * Takes the zip URL straight from the boot model, with no config request. It uses the same
     * cache path as readChannel_FromZip, so both paths share one file. An empty URL or any
     * Throwable falls back to readChannelCdn_Old.
     */
    public void readFromDirectCdn() {
        try {
            File file = new File(activity.getFilesDir().getAbsolutePath(), "channelzip");
            if (!file.exists()) {
                file.mkdirs();
            }
            String url = BootModelHolder.getInstance().getBootModel().readDirectCdnChannelZip();
            
            File zipPath = new File(file, "jsonzip.json");
            if (!TextUtils.isEmpty(url)) {
                checkChannelData(url, true, zipPath.getAbsolutePath());
                
                LogUtil.console("go cdn==" + url);
            } else {
                readChannelCdn_Old();
            }
        } catch (Throwable t) {
            readChannelCdn_Old();
        }
    }
    
    public ChannelLoader.LoadProgressListener getLoadingCall() {
        return loadingCall;
    }
    
    /**
     * The listener is read only at the start of checkData, so it must be set before that call to
     * get the start message.
     */
    public void setLoadingCall(ChannelLoader.LoadProgressListener loadingCall) {
        this.loadingCall = loadingCall;
    }
    
    
    /**
     * onEpgDataLoaded and onLastChannelLoaded are called on the loader thread. finishSplash and
     * the delayed showException arrive on the main thread through the handler.
     */
    public interface LoaderView {
        Activity getActivity();
        
        void finishSplash();
        
        void showException(String message);
        
        void SplashGone();
        
        void onLastChannelLoaded(DataType typeByDataChannel, DataChannel cur, KPlaySource source);
        
        void onEpgDataLoaded(List<DataType> types, List<DataChannel> channels);
    }
    
    public interface LoadProgressListener {
        void loadProgress(String progress);
    }
}
