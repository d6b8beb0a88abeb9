// Stand-in for androidx.appcompat's AppCompatActivity (an AAR that can't be had here).
package androidx.appcompat.app;

import androidx.activity.ComponentActivity;

public class AppCompatActivity extends ComponentActivity {
}
