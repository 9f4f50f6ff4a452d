// Stand-in for the game's Unity activity: it only makes itself UnityPlayer.currentActivity when created.
package com.raft.survival.ocean.simulator;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unity's own activity also creates a UnityPlayer and shows its view; this stub does
        // neither.
        UnityPlayer.currentActivity = this;
    }
}
