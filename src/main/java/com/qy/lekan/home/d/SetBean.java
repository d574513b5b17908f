package com.qy.lekan.home.d;

/**
 * An item of the settings menu: its position id and its title.
 */
public class SetBean {
    /**
     * Only a setter exists for the id; it is set when the menu list is built.
     */
    private int id;
    private String name;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
