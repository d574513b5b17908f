package unnamed;

import com.qy.lekan.home.d.ApkUpdateData;
import com.qy.lekan.home.d.ConfigData;
import com.qy.lekan.home.d.DiyBean;
import com.qy.lekan.home.d.MiuiUpdateData;
import com.qy.lekan.home.d.OfflineData;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The backend's API (Retrofit) under ApiClient's domain. The MiuiUpdateData answers carry an
 * AES payload.
 */
public interface ApiService {

    /**
     * Relative paths are resolved against the Retrofit base URL, so they carry no leading slash.
     */
    @GET("api/config")
    Observable<ConfigData> config();

    /**
     * Each Observable sends its request when subscribed to, not when the method is called.
     */
    @GET("api/offlineProgram")
    Observable<OfflineData> offlineProgram();

    /** The update answer at the given address (the update config's url). */
    @GET
    Observable<ApkUpdateData> update(@Url String url);

    /** The source plugin's newest version for the package. */
    @GET("api/miuiUpdate")
    Observable<MiuiUpdateData> miuiUpdate(@Query("packageName") String packageName);

    /** The self-built channels shared under a code (form body code=...). */
    @POST("api/share")
    Observable<DiyBean> getShareData(@Body RequestBody body);

    /**
     * Same answer type as miuiUpdate, asked for the package given.
     */
    @GET("api/netShare")
    Observable<MiuiUpdateData> getNetShare(@Query("packageName") String packageName);

    /** The start mode (BootModel). */
    @GET("api/channelCdn")
    Observable<MiuiUpdateData> getChannelCdn();

    /** The ad config's address (AdData file). */
    @GET("api/advertise")
    Observable<MiuiUpdateData> getAdvertiseConfig_api();
}
