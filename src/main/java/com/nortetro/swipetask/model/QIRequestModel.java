/*
 * Carries three strings, done_on, client_name and location, with direct getters and setters and no
 * checks. done_on is a plain string and is not parsed as a date.
 */
package com.nortetro.swipetask.model;

public class QIRequestModel {


    private String done_on;
    private String client_name;
    private String location;

    public String getDone_on() {
        return done_on;
    }

    public String getClient_name() {
        return client_name;
    }

    public String getLocation() {
        return location;
    }

    public void setDone_on(String done_on) {
        this.done_on = done_on;
    }

    public void setClient_name(String client_name) {
        this.client_name = client_name;
    }

    public void setLocation(String location) {
        this.location = location;
    }


}
