package com.oblatix.ulinkhand.ui.hud.adapter;

/**
 * One entry of the HUD function grid; the id tells the entries' clicks apart.
 */
public class ItemInfo {
    private final int id;
    private final int icon;
    private final String name;

    /**
     * All fields are final; an entry is replaced rather than changed.
     */
    public ItemInfo(int id, int icon, String name) {
        this.id = id;
        this.icon = icon;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
