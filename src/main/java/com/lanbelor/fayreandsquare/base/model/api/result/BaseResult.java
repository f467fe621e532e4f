/*
 * Base of the parsed API replies: every result class extends it and reads the error code and type
 * from the same JSON keys.
 */
package com.lanbelor.fayreandsquare.base.model.api.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.api.client.util.Key;

import java.io.Serializable;

/**
 * Common part of every API reply. An errorCode of 0 means success; otherwise errorType holds one
 * of the keys of Defaults.apiErrors (or another code, shown as the general error).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseResult implements Serializable {

    /**
     * When the key is missing from the JSON, the value stays 0, so such a reply reads as success.
     */
    @Key("errorCode")
    private int errorCode;
    @Key("errorType")
    private String errorType;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorType() {
        return errorType;
    }
}
