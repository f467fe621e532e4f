/*
 * Menu as parsed from the API and stored through MenusDataSource. The @Key fields come from JSON,
 * while id and updateSections exist only on the device. save hands the whole object to the data
 * source. sections holds the nested content that a menu details reply carries.
 */
package com.lanbelor.fayreandsquare.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.Key;
import com.lanbelor.fayreandsquare.base.model.BaseModel;
import com.lanbelor.fayreandsquare.model.source.MenusDataSource;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Menu extends BaseModel<MenusDataSource> {

    private long id;

    @Key("menuId")
    private String menuId;

    @Key("name")
    private String name;

    @Key("image")
    private String imageUrl;

    @Key("description")
    private String description;

    @Key("sections")
    private MenuSectionList sections;

    /**
     * Lower comes first; 1000 when the data gives none, as the table's default.
     */
    @Key("priority")
    private int priority = 1000;

    /**
     * Not in the JSON. It starts false and only its setter changes it.
     */
    private boolean updateSections;

    /**
     * null when the reply leaves it out.
     */
    @Key("updatedAt")
    private DateTime updatedAt;

    @Override
    public boolean save(final MenusDataSource dataSource) {
        // true when addMenu returns a non-null value; the caller gets no other detail of a
        // failure.
        return dataSource.addMenu(this) != null;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public MenuSectionList getSections() {
        return sections;
    }

    public void setSections(MenuSectionList sections) {
        this.sections = sections;
    }

    /**
     * Boxes the int, so the result is never null.
     */
    public Integer getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isUpdateSections() {
        return updateSections;
    }

    public void setUpdateSections(boolean updateSections) {
        this.updateSections = updateSections;
    }

    public DateTime getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(DateTime updatedAt) {
        this.updatedAt = updatedAt;
    }
}
