/*
 * Holds the app's menus in the list inherited from the base container. The list is replaced
 * wholesale from a menus data source, or changed one menu at a time by id through add, update and
 * get. getMenuSectionItems turns one menu section into list rows, with an optional header row
 * before the dishes and an optional footer row after them.
 */
package com.lanbelor.fayreandsquare.container;

import com.lanbelor.fayreandsquare.SpiritApplication;
import com.lanbelor.fayreandsquare.base.container.BaseContainer;
import com.lanbelor.fayreandsquare.base.model.source.BaseDataSource;
import com.lanbelor.fayreandsquare.model.Menu;
import com.lanbelor.fayreandsquare.model.MenuDish;
import com.lanbelor.fayreandsquare.model.MenuSection;
import com.lanbelor.fayreandsquare.model.source.MenusDataSource;
import com.lanbelor.fayreandsquare.view.custom.list.item.MenuDishItem;

import java.util.ArrayList;

public class Menus extends BaseContainer<Menu> {
    /**
     * The single shared container lives on the application object, so this returns that instance
     * instead of building a new one.
     */
    public static Menus getInstance(SpiritApplication app) {
        return app.getMenusContainer();
    }

    public <TSource extends BaseDataSource> void update(TSource dataSource) {
        // The cast throws ClassCastException if any other data source type is passed in.
        this.list = ((MenusDataSource) dataSource).getMenus();
    }

    public boolean isSet() {
        // An empty list counts as not loaded.
        return !this.list.isEmpty();
    }

    public void add(Menu menu) {
        this.list.add(menu);
    }

    public void update(String menuId, Menu menu) {
        // This works as an upsert. When no menu has this id, get returns null and indexOf(null)
        // finds the first null entry, if there is one, and that slot is filled. Otherwise indexOf
        // gives -1 and the menu is appended.
        Menu oldMenu = this.get(menuId);
        int position = this.list.indexOf(oldMenu);
        if (position > -1)
            this.list.set(position, menu);
        else
            this.list.add(menu);
    }

    public Menu get(String menuId) {
        Menu menu = null;

        // Null entries are skipped, and the first menu whose id matches wins.
        for (Menu m : this.list)
            if (m != null && m.getMenuId().equals(menuId)) {
                menu = m;
                break;
            }

        return menu;
    }

    /**
     * Example: header "Starters", three dishes and an empty footer give four items, with the
     * header first. Any exception while reading the dishes, such as a null section or a null dish
     * list, drops the header as well and returns an empty list.
     */
    public ArrayList<MenuDishItem> getMenuSectionItems(MenuSection menuSection, String header, String footer) {
        ArrayList<MenuDishItem> dishItems = new ArrayList<>();

        if (header != null && !header.isEmpty())
            dishItems.add(new MenuDishItem(header));

        try {
            for (MenuDish menuDish : menuSection.getDishes())
                dishItems.add(new MenuDishItem(menuDish));
        } catch (Exception e) {
            return new ArrayList<>();
        }

        if (footer != null && !footer.isEmpty())
            dishItems.add(new MenuDishItem(footer));

        return dishItems;
    }

    public ArrayList<Menu> getAll() {
        // Returns the live list, so changes made by callers change the container.
        return list;
    }
}
