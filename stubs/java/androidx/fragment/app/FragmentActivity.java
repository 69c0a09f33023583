// Stand-in for androidx.fragment's FragmentActivity (not served by any registry): a plain Activity, as
// the code uses no fragment member.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
