package aranda.co.usdk.utils;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.HttpClient;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;

public class Network {

    /**
     * Reads every answer in full when it arrives, so the client's one connection is free again
     * for the next request even when the caller leaves the answer unread.
     */
    public static HttpClient getHttpClient(HttpClient httpClient) {
        ((AbstractHttpClient) httpClient).addResponseInterceptor(new HttpResponseInterceptor() {
            @Override
            public void process(HttpResponse response, HttpContext context) throws HttpException, IOException {
                if (response.getEntity() != null) {
                    response.setEntity(new BufferedHttpEntity(response.getEntity()));
                }
            }
        });
        return httpClient;
    }
}
