package d.n.a.b0;

import com.quatetec.tvsdk.plugin.PluginManager;

import app.common.base.AppContext;
import app.core.common.util.AppState;

/**
 * The diagnostics the hidden info panel shows: app and plugin versions, the viewer's network and
 * location as the TV SDK sees them, and the device id.
 */
public class PluginInfo {

    public static String getInfoText() {
        // Every value is read when the text is built, so each call shows the current state, one
        // item per line.
        return "版本: " + AppState.getAppVersion() + " (" + AppState.getAppVerCode() + ")"
                + "\n插件: " + PluginManager.getPluginVerCode(AppContext.context)
                + "  内核: " + PluginManager.getTVCoreVerCode(AppContext.context)
                + "\nIP: " + PluginManager.getIP() + "  " + PluginManager.getISP()
                + "\n地区: " + PluginManager.getRegion() + " " + PluginManager.getCity()
                + "\n设备: " + PluginManager.getHdDevice(AppContext.context);
    }
}
