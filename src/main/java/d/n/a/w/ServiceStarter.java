package d.n.a.w;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;

/**
 * Keeps a service running while it works with the app in the background: it goes to the
 * foreground with a notification (from Android 8 on, in its own channel).
 */
public class ServiceStarter {
    private static final String CHANNEL_ID = "service";
    private static final int NOTIFICATION_ID = 3;

    private final Service service;

    public ServiceStarter(Service service) {
        this.service = service;
    }

    public void start() {
        Notification.Builder builder;
        // Notification channels exist only from Android 8; there the Builder must name a channel
        // that has already been created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating the same channel on every start is allowed. Low importance keeps the
            // notification silent.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "service", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(service, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(service);
        }
        Notification notification = builder.setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(service.getApplicationInfo().loadLabel(service.getPackageManager()))
                .build();
        // The same id on every start replaces the earlier notification rather than adding another.
        service.startForeground(NOTIFICATION_ID, notification);
    }
}
