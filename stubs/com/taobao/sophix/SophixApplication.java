// Stand-in for Sophix (a hot-fix service): a plain Application; it does not swap in the @SophixEntry class.
package com.taobao.sophix;

import android.app.Application;

public class SophixApplication extends Application {
}
