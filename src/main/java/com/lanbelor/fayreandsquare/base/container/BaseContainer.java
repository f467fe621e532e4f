/*
 * Holds a list of items that subclasses fill from a data source. The two-argument update reloads
 * only when forced or when the list is still empty.
 */
package com.lanbelor.fayreandsquare.base.container;

import com.lanbelor.fayreandsquare.base.model.source.BaseDataSource;

import java.util.ArrayList;

public abstract class BaseContainer<T> {
    protected ArrayList<T> list = new ArrayList<>();

    public abstract <TSource extends BaseDataSource> void update(TSource dataSource);

    public <TSource extends BaseDataSource> void update(TSource dataSource, boolean force) {
        if ((force) || (list.size() == 0)) {
            update(dataSource);
        }
    }

    public boolean isSet() {
        return !list.isEmpty();
    }

    public void clear() {
        list.clear();
    }
}
