/*
 * Exercises the kktv screen's data layer against the shared test backend, with KktvRoutes reset
 * before and after each test so routes failed or overridden in one test don't leak into the next.
 * Loading tests run ChannelLoader through a recording LoaderView and poll with await, which
 * advances the Robolectric main looper while background work finishes. Request checks go through
 * received, which matches prefixes in the backend's request log. Update tests plug a do-nothing
 * UpdateView into AppUpdateChecker, and the rest drive OfflineManager, AdManager and Parcel round
 * trips of streams and programmes.
 */
package com.system.miui.cool.iptv;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import com.google.gson.JsonParser;
import com.qy.kktv.home.offline.OfflineManager;
import com.qy.kktv.home.utils.KeyValueStore;
import com.qy.lekan.home.d.DataChannel;
import com.qy.lekan.home.d.DataType;
import com.qy.lekan.home.d.KPlaySource;
import com.qy.lekan.home.d.KkVideoStream;
import com.qy.lekan.home.d.Offline;
import com.qy.lekan.home.d.YhContent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import backend.KktvRoutes;
import unnamed.AdManager;
import unnamed.AppUpdateChecker;
import unnamed.ChannelLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The kktv screen's data: channel list (zip, JSON, fallbacks), update check, config, offline, ads, appointments, guide. */
@RunWith(RobolectricTestRunner.class)
public class KktvDataTest {
    /**
     * A fresh, set-up Activity per test, handed to the loader, update checker and ad manager as
     * their context.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // Clearing the request log first means received only sees requests made by the current
        // test.
        Host.backend().clearReceived();
        KktvRoutes.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        KktvRoutes.reset();
    }

    /** Waits (running the main looper) until the condition holds. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // The deadline is 8000 ms of real time; the condition is checked before each round, so one
        // already true returns without any idling.
        long end = System.currentTimeMillis() + 8000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Callbacks posted to the paused main looper only run when it is idled, so each round
            // advances 100 ms of looper time, then sleeps 20 ms of real time so worker threads can
            // progress.
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    private static boolean received(String prefix) {
        // A prefix match, so a request line with extra text after the given prefix still counts.
        return Host.backend().received().stream().anyMatch(r -> r.startsWith(prefix));
    }

    /** A LoaderView that keeps what the loader hands it. */
    private class View implements ChannelLoader.LoaderView {
        /**
         * Category list from onEpgDataLoaded; the channel list passed with it is dropped.
         */
        List<DataType> types;
        /**
         * Channel handed to onLastChannelLoaded, the one playback would start on.
         */
        DataChannel start;
        String error;
        boolean splashDone;

        public Activity getActivity() { return activity; }
        public void finishSplash() { splashDone = true; }
        public void showException(String message) { error = message; }
        public void SplashGone() { }
        public void onLastChannelLoaded(DataType type, DataChannel cur, KPlaySource source) { start = cur; }
        public void onEpgDataLoaded(List<DataType> types, List<DataChannel> channels) { this.types = types; }
    }

    /**
     * Returns once either finishSplash or showException has been called; fields not yet set by the
     * loader stay null.
     */
    private View load() throws Exception {
        View view = new View();
        new ChannelLoader(view).checkData();
        await(() -> view.splashDone || view.error != null);
        return view;
    }

    private static List<String> names(List<DataType> types) {
        List<String> out = new ArrayList<>();
        for (DataType t : types) {
            out.add(t.getCateName());
        }
        return out;
    }

    @Test
    public void zipListIsDownloadedDecryptedAndFramedByFavouritesLocalAndOwnChannels() throws Exception {
        View view = load();
        assertTrue(received("GET /kktv/api/getChannelZipUrl?platform=jisuban"));
        assertTrue(received("GET /kktv/files/channels.gz"));
        List<String> names = names(view.types);
        // Fixed categories sit at index 0, index 3 and the end of the list, around the downloaded
        // ones.
        assertEquals("我的收藏", names.get(0));
        assertEquals("本地频道", names.get(3));
        assertEquals("自建频道", names.get(names.size() - 1));
        assertEquals("CCTV-1", view.start.getChannelName());
    }

    @Test
    public void failedZipAddressFallsBackToTheJsonListAndBrokenZipToTheBackupList() throws Exception {
        // Failing the zip-address route makes the loader fetch channels.json; the second half
        // resets and breaks only the zip file, so the backup list endpoint is used instead.
        KktvRoutes.fail("/kktv/api/getChannelZipUrl");
        assertTrue(names(load().types).contains("卫视"));
        assertTrue(received("GET /kktv/files/channels.json"));

        KktvRoutes.reset();
        KktvRoutes.fail("/kktv/files/channels.gz");
        assertTrue(names(load().types).contains("卫视"));
        assertTrue(received("GET /kktv/api/bakChannel"));
    }

    @Test
    public void withTheBackendDownTheCachedListIsUsedAndWithoutCacheTheErrorShows() throws Exception {
        KktvRoutes.fail("/kktv/");
        // With the kktv routes failed and no earlier successful load in this test, the loader
        // reports an error.
        assertNotNull(load().error);

        KktvRoutes.reset();
        // A successful load in between leaves a cached list, which the next failed load falls back
        // to.
        load();
        KktvRoutes.fail("/kktv/");
        assertTrue(names(load().types).contains("央视"));
    }

    /**
     * Overrides the update config with the given versionCode and force flag, then returns
     * "version/force" if showNormalUpdate ran, else "none"; for example own+1 and true yields
     * "9.0/true".
     */
    private String checkUpdate(int versionCode, boolean force) throws Exception {
        KktvRoutes.override("update", JsonParser.parseString("{\"version\":\"9.0\",\"versionCode\":" + versionCode
                + ",\"forceUpdate\":" + force + ",\"desc\":\"new\",\"title\":\"t\",\"apk\":\"/kktv/files/update.apk\"}"));
        AtomicReference<String> shown = new AtomicReference<>("none");
        AppUpdateChecker checker = new AppUpdateChecker(activity, new UpdateViewAdapter() {
            @Override
            public void showNormalUpdate(String version, String desc, boolean forceUpdate) {
                shown.set(version + "/" + forceUpdate);
            }
        });
        checker.checkUpdate(false);
        await(() -> received("GET /kktv/config/update.json"));
        // Seeing the config request only proves it was sent; idling the looper and sleeping give
        // the response time to reach showNormalUpdate before the result is read.
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        return shown.get();
    }

    @Test
    public void updateShowsANewerVersionForcedOrNotAndNothingForTheSameVersion() throws Exception {
        // The app's own versionCode; one above it counts as newer, and an equal code shows
        // nothing.
        int own = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        assertEquals("9.0/false", checkUpdate(own + 1, false));
        assertEquals("9.0/true", checkUpdate(own + 1, true));
        assertEquals("none", checkUpdate(own, false));
    }

    @Test
    public void theUpdateDownloadReportsProgressAndHandsTheApkToTheInstaller() throws Exception {
        int own = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        KktvRoutes.override("update", JsonParser.parseString("{\"version\":\"9.0\",\"versionCode\":" + (own + 1)
                + ",\"forceUpdate\":false,\"desc\":\"new\",\"title\":\"t\",\"apk\":\"/kktv/files/update.apk\"}"));
        List<Integer> progress = new ArrayList<>();
        AppUpdateChecker checker = new AppUpdateChecker(activity, new UpdateViewAdapter() {
            @Override
            public void showDownLoadProgress(int p) {
                progress.add(p);
            }
        });
        checker.checkUpdate(false);
        // startDownload is only called after getIsUpdate turns true, so the update config has been
        // processed first.
        await(checker::getIsUpdate);
        checker.startDownload(false);
        await(() -> {
            // The download's end is detected by an activity being started with the APK MIME type.
            Intent install = shadowOf(activity).peekNextStartedActivity();
            return install != null && "application/vnd.android.package-archive".equals(install.getType());
        });
        // Progress starts at 0 and reaches 100 somewhere in the reported values.
        assertEquals(Integer.valueOf(0), progress.get(0));
        assertTrue(progress.contains(100));
    }

    @Test
    public void offlineTimesComeFromTheBackend() throws Exception {
        OfflineManager.getInstance().requestOffline();

        DataChannel cctv13 = new com.google.gson.Gson().fromJson("{\"id\":\"cctv13\",\"epgId\":\"cctv13\"}", DataChannel.class);
        DataChannel cctv1 = new com.google.gson.Gson().fromJson("{\"id\":\"cctv01\",\"epgId\":\"cctv01\"}", DataChannel.class);
        // requestOffline runs in the background, so this polls until cctv13 has offline data.
        await(() -> OfflineManager.getInstance().getOffline(cctv13) != null);
        Offline.DataBean off = OfflineManager.getInstance().getOffline(cctv13);
        // 3500_000 ms is 3500 s, so cctv13's offline window must begin at least that far in the
        // future.
        assertTrue(off.getBeginTime() > System.currentTimeMillis() + 3500_000L);
        // A channel with no offline entry from the backend yields null.
        assertNull(OfflineManager.getInstance().getOffline(cctv1));
    }

    @Test
    public void splashAndPlayAdsAreDecryptedCachedAndThePlayAdShownOncePerDay() throws Exception {
        AdManager ads = AdManager.getInstance();
        // Resetting the stored last play-ad show time to 0 lets the play ad count as not yet
        // shown, so canShowPlayAdUrl can turn true.
        KeyValueStore.getInstance().saveLong(ads.playShowTimeKey, 0);
        ads.requestAd(activity);
        await(() -> ads.hasKaiPing() && ads.canShowPlayAdUrl());
        assertTrue(ads.getSplashUrl().endsWith("/img/kktv-splash.png"));
        assertEquals(3, ads.getSplashTime());
        // Recording a show now makes canShowPlayAdUrl false straight after, the once-per-day
        // limit.
        ads.savePlayShowTime();
        assertFalse(ads.canShowPlayAdUrl());
    }

    @Test
    public void streamsAndProgrammesKeepTheirFieldsThroughAParcel() {
        KkVideoStream back = new KkVideoStream();
        back.setUrl("http://a/1.m3u8");
        back.setId("1");
        back.setBack(true);
        KkVideoStream next = new KkVideoStream();
        next.setUrl("http://a/2.m3u8");
        next.setHd("hd");
        next.setId("2");
        Parcel parcel = Parcel.obtain();
        parcel.writeTypedList(Arrays.asList(back, next));
        // Rewinding to position 0 is needed before reading; otherwise reading would start past the
        // written data.
        parcel.setDataPosition(0);
        List<KkVideoStream> streams = parcel.createTypedArrayList(KkVideoStream.CREATOR);
        assertTrue(streams.get(0).isBack());
        assertEquals("http://a/2.m3u8", streams.get(1).getUrl());
        assertEquals("hd", streams.get(1).getHd());
        assertEquals("2", streams.get(1).getId());

        long now = System.currentTimeMillis();
        YhContent program = new YhContent();
        program.setTitle("新闻");
        // The programme ran from one minute ago to ten minutes ahead, so isPlaying still holds for
        // the copy read back.
        program.setStartTime(now - 60_000);
        program.setEndTime(now + 600_000);
        parcel = Parcel.obtain();
        program.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        YhContent copy = YhContent.CREATOR.createFromParcel(parcel);
        assertEquals(now + 600_000, copy.getEndTime());
        assertTrue(copy.isPlaying());
    }

    /** The update view's callbacks, all ignored but the one a test overrides. */
    private static class UpdateViewAdapter implements AppUpdateChecker.UpdateView {
        /**
         * Every UpdateView method does nothing here, so each test overrides only the callback it
         * records.
         */
        public void hideProgress() { }
        public void startDownLoad() { }
        public void showDownLoadProgress(int progress) { }
        public void showDownLoadException(Throwable throwable) { }
        public void showConnectFail(Throwable throwable) { }
        public void showNormalUpdate(String version, String desc, boolean forceUpdate) { }
        public void showForceUpdate(String version, String desc) { }
        public void showVersion(String version, String desc) { }
        public void showForceDownloadProgress() { }
        public void setForceProgress(int progress) { }
    }
}
