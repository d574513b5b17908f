/*
 * Tests, under Robolectric, the host facades a plugin calls: script evaluation and function calls
 * through JSEngineManager, image loading through HostImgLoader against the test backend, and log
 * forwarding through HostLogProxy. The backend from Host.backend() is set up once before any test,
 * and the image test later reads its base URL and its record of received requests.
 */
package com.system.miui.cool.iptv;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrovex.base.js.JSEngineManager;
import com.norrovex.base.log.HostLogProxy;
import com.norrovex.base.util.HostImgLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The host classes the TV SDK's plugin calls by name: JS engine, HTTP, images and log. */
@RunWith(RobolectricTestRunner.class)
public class HostFacadesTest {

    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    @Test
    public void rhinoEvaluatesScriptsAndCallsTheirFunctions() {
        assertEquals("ab", JSEngineManager.evalStringJS("'a' + 'b'"));
        assertEquals("3", JSEngineManager.execStringJS("function add(a, b) { return String(a + b); }", "add",
                Arrays.asList(1, 2)));
        // Here "add" is a number, not a function, so execStringJS gives null instead of a result.
        assertNull(JSEngineManager.execStringJS("var add = 1;", "add", Arrays.asList()));
    }

    private static ImageView sized(ImageView view) {
        // Fixed 64x64 layout params give each view a concrete size before an image is loaded into
        // it.
        view.setLayoutParams(new ViewGroup.LayoutParams(64, 64));
        return view;
    }

    @Test
    public void imagesLoadForLiveActivitiesOnly() {
        Host host = new Host();
        String base = Host.backend().baseUrl();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HostImgLoader.loadImg(activity, base + "/img/host-a.png", sized(new ImageView(activity)));
        // Finishing between the two loads means the second request comes from a finished activity,
        // and the test expects that request never to reach the backend.
        activity.finish();
        HostImgLoader.loadImg(activity, base + "/img/host-b.png", sized(new ImageView(activity)));
        host.settle(1500);
        // The failure message prints the whole list of received requests to show what did arrive.
        assertTrue(Host.backend().received().toString(), Host.backend().received().contains("GET /img/host-a.png"));
        assertFalse(Host.backend().received().contains("GET /img/host-b.png"));
    }

    @Test
    public void logLinesGoToTheLogUnderTheirUrl() {
        HostLogProxy.log("http://plugin/epg", "loaded");
        // ShadowLog records log calls, so the message is read back under the URL used as its tag.
        assertEquals("loaded", ShadowLog.getLogsForTag("http://plugin/epg").get(0).msg);
    }
}
