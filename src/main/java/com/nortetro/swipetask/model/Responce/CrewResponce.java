/*
 * Maps the "crew_tasks" array onto a list of crew list models that starts empty. The field has no
 * @Expose, so Gson skips it when set to exclude unexposed fields.
 */
package com.nortetro.swipetask.model.Responce;

import com.google.gson.annotations.SerializedName;
import com.nortetro.swipetask.model.CrewListModel;

import java.util.ArrayList;

public class CrewResponce {

    @SerializedName("crew_tasks")
    private ArrayList<CrewListModel> crew_tasks = new ArrayList<>();

    public ArrayList<CrewListModel> getCrew_tasks() {
        return crew_tasks;
    }

    public void setCrew_tasks(ArrayList<CrewListModel> crew_tasks) {
        this.crew_tasks = crew_tasks;
    }
}
