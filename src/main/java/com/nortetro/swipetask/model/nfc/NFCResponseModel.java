/*
 * Gson model whose only content is the list under the JSON key locations; the field stays null
 * when that key is absent.
 */
package com.nortetro.swipetask.model.nfc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NFCResponseModel {
    @SerializedName("locations")
    @Expose
    private List<NFCLocationModel> locations;

    public List<NFCLocationModel> getLocations() {
        return locations;
    }

    public void setLocations(List<NFCLocationModel> locations) {
        this.locations = locations;
    }
}
