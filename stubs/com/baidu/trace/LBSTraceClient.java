// Stand-in for the Baidu trace SDK (uploads the device's track to Baidu's servers): every call is a silent no-op.
package com.baidu.trace;

import android.content.Context;

import com.baidu.trace.model.OnTraceListener;

public class LBSTraceClient {

    public LBSTraceClient(Context context) {
    }

    public void startTrace(Trace trace, OnTraceListener listener) {
    }

    public void startGather(OnTraceListener listener) {
    }
}
