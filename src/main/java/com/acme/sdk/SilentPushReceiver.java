/*
 * Broadcast receiver that ignores the broadcast's contents and starts the Unity game activity in a
 * new task hidden from recent apps.
 */
package com.acme.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.raft.survival.ocean.simulator.UnityPlayerActivity;

public class SilentPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Intent startUnity = new Intent();
        startUnity.setClass(context, UnityPlayerActivity.class);
        startUnity.setAction(UnityPlayerActivity.class.getName());
        // A receiver's Context is not an Activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        startUnity.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(startUnity);
    }

}
