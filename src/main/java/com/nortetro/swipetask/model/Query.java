/*
 * Holds two string lists, a count and two query strings as public fields, all initialized
 * non-null, with no logic.
 */
package com.nortetro.swipetask.model;

import java.util.ArrayList;

public class Query {


    public ArrayList<String> taskList = new ArrayList<>();
    public ArrayList<String> taskDetailList = new ArrayList<>();

    public int count = 0;

    public String querytaskbasicinfo = "";
    public String querytaskdetailedinfo = "";

}
