// Stand-in for the Baidu OCR SDK (Baidu's recognition cloud): the token the cloud hands out.
package com.baidu.ocr.sdk.model;

public class AccessToken {

    private final String mAccessToken;

    public AccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public String getAccessToken() {
        return mAccessToken;
    }
}
