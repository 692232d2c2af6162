// Stand-in for the Baidu trace SDK (uploads the device's track to Baidu's servers): its callbacks.
package com.baidu.trace.model;

public interface OnTraceListener {

    void onBindServiceCallback(int errorNo, String message);

    void onStartTraceCallback(int errorNo, String message);

    void onStopTraceCallback(int errorNo, String message);

    void onStartGatherCallback(int errorNo, String message);

    void onStopGatherCallback(int errorNo, String message);

    void onPushCallback(byte messageType, PushMessage message);

    void onInitBOSCallback(int errorNo, String message);
}
