/*
 * Base for navigation list entries with a label, an optional icon resource, optional extra text
 * and an active flag, where each subclass supplies the click action.
 */
package com.lanbelor.fayreandsquare.view.custom.list.item;

public abstract class NavigationItem {

    private int icon;

    private String label;

    private String extra;

    private boolean active = false;

    public NavigationItem(String label) {
        this.label = label;
    }

    /**
     * The constructors chain, so each longer one adds its own field after the shorter one has run;
     * an unset icon stays 0 and unset extra stays null.
     */
    public NavigationItem(String label, int icon) {
        this(label);
        this.icon = icon;
    }

    public NavigationItem(String label, int icon, String extra) {
        this(label, icon);
        this.extra = extra;
    }

    public abstract void onClickListener();

    public int getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public String getExtra() {
        return extra;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
