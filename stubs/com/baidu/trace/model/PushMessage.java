// Stand-in for the Baidu trace SDK (uploads the device's track to Baidu's servers): a message pushed by the service.
package com.baidu.trace.model;

public class PushMessage {
}
