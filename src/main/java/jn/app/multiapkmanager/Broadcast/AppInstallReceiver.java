/*
 * Receives a system broadcast, takes the scheme-specific part of its data URI as the package name,
 * and rebroadcasts it in-process under action "APP_INSTALL" with extra "packagename".
 */
package jn.app.multiapkmanager.Broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class AppInstallReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        String packageName =intent.getData().getEncodedSchemeSpecificPart();
        Intent refresh = new Intent("APP_INSTALL");
        refresh.putExtra("packagename", packageName);
        LocalBroadcastManager.getInstance(context).sendBroadcast(refresh);

    }
}
