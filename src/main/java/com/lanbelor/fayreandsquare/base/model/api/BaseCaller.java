/*
 * Builds the URL and headers that every network request shares. The constructor calls the
 * subclass's setApiUrl and then updateCallUrl, so subclasses must fill apiUrlParts and
 * apiUrlGetParts inside setApiUrl. setParams rebuilds the URL whenever the parameters change.
 * BaseReceiver and BaseSender read callUrl and call setHeaders when they build their requests.
 */
package com.lanbelor.fayreandsquare.base.model.api;

import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Abstract class to be used as base for all API calls
 */
public abstract class BaseCaller<T> extends GoogleHttpClientSpiceRequest<T> {
    protected String baseUrl = "http://backend.example/";
    protected String[] apiUrlParts = new String[0];
    protected String[] apiUrlGetParts = new String[0];
    protected String callUrl = null;
    protected Map<String, String> params = new HashMap<>();
    protected Map<String, String> apiHeaders = new HashMap<String, String>() {{
        put("accept-brand", "samplebrand");
    }};

    public BaseCaller(Class<T> objectClass) {
        super(objectClass);
        // setApiUrl runs before the subclass's own field initializers, so any subclass field it
        // depends on is not yet set here.
        setApiUrl();
        updateCallUrl();
    }

    protected abstract void setApiUrl();

    protected void setParams(Map<String, String> params) {
        this.params = params;
        updateCallUrl();
    }

    protected Map<String, String> getParams() {
        return this.params;
    }

    /**
     * Builds the call URL: path parts are replaced by matching param values,
     * query parts get param keys substituted with their values.
     */
    protected void updateCallUrl() {
        ArrayList<String> apiUrl = new ArrayList<>();
        ArrayList<String> apiGetUrl = new ArrayList<>();
        Map<String, String> requestParams = getParams();

        // Example: parts {"user", "id"} with params {id=5} give "user/5". A part that matches no
        // key is kept as it is.
        for (String apiPart : apiUrlParts)
            apiUrl.add((requestParams.get(apiPart) != null) ? requestParams.get(apiPart) : apiPart);

        // A query part is kept only when it contains a param key, and that key is replaced by its
        // value. For example, "page=PAGE" with {PAGE=2} gives "page=2".
        for (String apiGetPart : apiUrlGetParts) {
            for (Map.Entry<String, String> paramEntry : params.entrySet())
                if (apiGetPart.contains(paramEntry.getKey()))
                    apiGetUrl.add(apiGetPart.replace(paramEntry.getKey(), paramEntry.getValue()));
        }

        this.callUrl = String.format("%s%s", this.baseUrl, StringUtils.join(apiUrl, "/"));

        // "?" and the "&"-joined query parts are appended only when at least one query part
        // matched.
        if (apiGetUrl.size() > 0)
            this.callUrl = String.format("%s?%s", this.callUrl, StringUtils.join(apiGetUrl, "&"));
    }

    /**
     * Method to set headers for the request.
     *
     * @param request
     */
    protected void setHeaders(HttpRequest request) {
        HttpHeaders headers = request.getHeaders();
        for (Map.Entry<String, String> headerEntry : apiHeaders.entrySet())
            headers.set(headerEntry.getKey(), headerEntry.getValue());
        request.setHeaders(headers);
    }
}
