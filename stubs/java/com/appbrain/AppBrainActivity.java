// Stand-in for AppBrain's ad activity (not served here): the activity its interstitials open in.
package com.appbrain;

import android.app.Activity;

public class AppBrainActivity extends Activity {
}
