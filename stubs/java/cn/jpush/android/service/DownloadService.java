// Stand-in for a JPush SDK internal that the app's fragments cn/jpush/android/service/{e,m}.java call: just enough for them to compile; nothing here runs it, and it does nothing.
package cn.jpush.android.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import cn.jpush.android.data.Entity;

import java.util.ArrayList;
import java.util.List;

public class DownloadService extends Service {
    static final List<Entity> a = new ArrayList<>();

    NotificationManager c;
    Entity d;
    Handler n_2;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    final void a(Entity entity, int notificationId, long downloaded, long total) {
    }

    static void a(DownloadService service, int notificationId, Entity entity, int errorCode) {
    }

    static void b(DownloadService service, Entity entity) {
    }
}
