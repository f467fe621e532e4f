/*
 * Models share this contract: an id they can get and set, and a save that takes a value of the
 * generic type.
 */
package com.lanbelor.fayreandsquare.base.model;

import java.io.Serializable;

/**
 * Abstract model class which all models should extend.
 */
public abstract class BaseModel<T> implements Serializable {
    public abstract void setId(long id);

    /**
     * Return the entries internal ID.
     */
    public abstract long getId();

    public abstract boolean save(T data);
}
