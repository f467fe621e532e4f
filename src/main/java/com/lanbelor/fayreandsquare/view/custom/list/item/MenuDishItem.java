/*
 * One menu list entry: either a section title or a dish. Each constructor sets one and leaves the
 * other null, which tells the two kinds apart.
 */
package com.lanbelor.fayreandsquare.view.custom.list.item;

import com.lanbelor.fayreandsquare.model.MenuDish;

public class MenuDishItem {

    private final String section;

    private final MenuDish menuDish;

    public MenuDishItem(String section) {
        this.section = section;
        menuDish = null;
    }

    public MenuDishItem(MenuDish menuDish) {
        this.menuDish = menuDish;
        section = null;
    }

    public MenuDish getMenuDish() {
        return menuDish;
    }

    public String getSection() {
        return section;
    }
}
