/*
 * Mutable holder pairing a display title with an int logo value; the constructor takes the title
 * first, then the logo, and either can be replaced later through its setter.
 */
package com.belnoria.xiaozhuge.module.task.model;

public class TaskScanButtonEntity {
    private int logo;
    private String title;

    public TaskScanButtonEntity(String title, int logo) {
        this.title = title;
        this.logo = logo;
    }

    public int getLogo() {
        return logo;
    }

    public String getTitle() {
        return title;
    }

    public void setLogo(int logo) {
        this.logo = logo;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
