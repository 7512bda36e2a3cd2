// Stand-in for androidx.appcompat's AppCompatActivity, which Cordova's CordovaInterface hands out:
// appcompat's AAR needs resources that only Android's Gradle build makes. A plain Activity.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
