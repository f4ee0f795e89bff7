// Stand-in for Unity's runtime class: Unity sets currentActivity to the game's activity before
// the game's scripts call the plug-in. Not shipped in the plug-in's jar.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {

    public static Activity currentActivity;
}
