/*
 * Carries one int status code to observers; CourseFragment reloads its list when it reads 500.
 */
package com.galdetia.doraemon.config;

public class StatusEvent {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
