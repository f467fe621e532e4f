/*
 * Reply listing menus, adding the list to the common error fields.
 */
package com.lanbelor.fayreandsquare.model.api.result;

import com.google.api.client.util.Key;
import com.lanbelor.fayreandsquare.base.model.api.result.BaseResult;
import com.lanbelor.fayreandsquare.model.Menu;

import java.util.ArrayList;

/**
 * The menus of one venue under "menus"; an empty list when none changed since the date sent
 * (and when the key is missing, since the caller reads its size without a null check).
 */
public class MenusResult extends BaseResult {

    /**
     * Starts as an empty list, and parsing replaces it only when the key is present.
     */
    @Key("menus")
    private ArrayList<Menu> menus = new ArrayList<>();

    public ArrayList<Menu> getMenus() {
        return menus;
    }
}
