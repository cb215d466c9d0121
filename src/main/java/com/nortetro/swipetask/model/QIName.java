/*
 * Holds an inspector's name and location as two strings with plain getters and setters. It
 * implements Serializable, so an instance can be serialized as a unit.
 */
package com.nortetro.swipetask.model;

import java.io.Serializable;

public class QIName implements Serializable {

        private String inspectorName;
        private String inspectorLocation;

    public String getInspectorLocation() {
        return inspectorLocation;
    }

    public String getInspectorName() {
        return inspectorName;
    }

    public void setInspectorLocation(String inspectorLocation) {
        this.inspectorLocation = inspectorLocation;
    }

    public void setInspectorName(String inspectorName) {
        this.inspectorName = inspectorName;
    }


}
