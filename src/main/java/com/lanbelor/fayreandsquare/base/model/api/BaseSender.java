/*
 * Sends a POST to the URL that BaseCaller built, with the string from setSendData as its JSON
 * body, and parses the JSON reply into the result type. setSendData must be called before the
 * request runs, because the body is read only in loadDataFromNetwork.
 */
package com.lanbelor.fayreandsquare.base.model.api;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.json.jackson2.JacksonFactory;

import java.io.IOException;

/**
 * Abstract class which all API captures must extend.
 * Used as base with the network methods implemented.
 */
public abstract class BaseSender<T> extends BaseCaller<T> {
    /**
     * Raw JSON text for the request body, set by setSendData.
     */
    protected String sendData;

    public BaseSender(Class<T> objectClass) {
        super(objectClass);
    }

    /**
     * JSON data sent as the request body.
     *
     * @param sendData
     */
    protected void setSendData(String sendData) {
        this.sendData = sendData;
    }

    /**
     * Spice service call will use this method
     * to load data from API.
     */
    @Override
    public T loadDataFromNetwork() throws IOException {
        HttpRequest request = getHttpRequestFactory().buildPostRequest(
                new GenericUrl(this.callUrl),
                ByteArrayContent.fromString("application/json", this.sendData)
        );

        setHeaders(request);

        // Allows 30000 ms to connect and two retries, compared with 10000 ms and five retries for
        // BaseReceiver's GET.
        request.setConnectTimeout(30000);
        request.setNumberOfRetries(2);
        request.setParser(new JacksonFactory().createJsonObjectParser());

        return request.execute().parseAs(getResultType());
    }
}
