// Stand-in for the YouTube Android Player API so that the app's code runs here.
// A plain android.app.Activity; the lifecycle methods are the inherited ones.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
