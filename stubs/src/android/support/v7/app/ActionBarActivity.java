// Stand-in for appcompat-v7's ActionBarActivity (appcompat is not served as a jar): a plain
// FragmentActivity; the action bar comes from the platform theme.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * Has no methods of its own, unlike appcompat's ActionBarActivity, which adds getSupportActionBar
 * and support window features.
 */
public class ActionBarActivity extends FragmentActivity {
}
