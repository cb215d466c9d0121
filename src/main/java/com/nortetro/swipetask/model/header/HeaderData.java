package com.nortetro.swipetask.model.header;

/**
 * One HTTP request header (name and value) that ServiceGenerator adds to a call.
 */
public class HeaderData {

    private String keyName;
    private String valueName;

    public HeaderData() {
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public String getValueName() {
        return valueName;
    }

    public void setValueName(String valueName) {
        this.valueName = valueName;
    }
}
