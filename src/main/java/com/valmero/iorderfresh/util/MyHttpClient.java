package com.valmero.iorderfresh.util;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClientBuilder;

public class MyHttpClient {

    private static final int TIMEOUT_MS = 30000;

    public HttpClient getInstance() {
        RequestConfig config = RequestConfig.custom()
                .setConnectTimeout(TIMEOUT_MS)
                .setSocketTimeout(TIMEOUT_MS)
                .build();
        return HttpClientBuilder.create().setDefaultRequestConfig(config).build();
    }
}
