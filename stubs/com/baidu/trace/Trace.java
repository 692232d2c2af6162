// Stand-in for the Baidu trace SDK (uploads the device's track to Baidu's servers): the service and entity to trace.
package com.baidu.trace;

import android.app.Notification;

/**
 * Nothing is uploaded, so the settings are not kept.
 */
public class Trace {

    public Trace(long serviceId, String entityName) {
    }

    public void setEntityName(String entityName) {
    }

    public void setNotification(Notification notification) {
    }
}
