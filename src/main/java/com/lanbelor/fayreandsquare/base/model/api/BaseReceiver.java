/*
 * Sends a GET to the URL that BaseCaller built, adds the shared headers, and parses the JSON
 * response into the request's result type.
 */
package com.lanbelor.fayreandsquare.base.model.api;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.json.jackson2.JacksonFactory;

import java.io.IOException;

/**
 * Abstract class which all API getters must extend.
 * Used as base with the network methods implemented.
 */
public abstract class BaseReceiver<T> extends BaseCaller<T> {

    public BaseReceiver(Class<T> objectClass) {
        super(objectClass);

    }

    /**
     * Spice service call will use this method
     * to load data from API.
     */
    @Override
    public T loadDataFromNetwork() throws IOException {
        HttpRequest request = getHttpRequestFactory().buildGetRequest(new GenericUrl(this.callUrl));
        // Allows 10000 ms to connect and five retries, compared with 30000 ms and two retries for
        // BaseSender's POST.
        request.setConnectTimeout(10000);
        request.setNumberOfRetries(5);

        setHeaders(request);
        request.setParser(new JacksonFactory().createJsonObjectParser());

        // parseAs uses the JSON parser set above to turn the response body into getResultType().
        return request.execute().parseAs(getResultType());
    }

}
