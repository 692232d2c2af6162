// Stand-in for the Baidu trace SDK (uploads the device's track to Baidu's servers): the service and entity to trace.
package com.baidu.trace;

import android.app.Notification;

public class Trace {

    private final long mServiceId;
    private String mEntityName;
    private Notification mNotification;

    public Trace(long serviceId, String entityName) {
        mServiceId = serviceId;
        mEntityName = entityName;
    }

    public void setEntityName(String entityName) {
        mEntityName = entityName;
    }

    public void setNotification(Notification notification) {
        mNotification = notification;
    }
}
