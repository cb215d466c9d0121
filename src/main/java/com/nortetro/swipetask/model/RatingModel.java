/*
 * Pairs a task name with a rating count, both held as strings, so any numeric use of the count
 * needs parsing elsewhere; it has plain getters and setters only.
 */
package com.nortetro.swipetask.model;

public class RatingModel {

    private String ratingTaskname;
    private String ratingCount;

    public String getRatingCount() {
        return ratingCount;
    }

    public String getRatingTaskname() {
        return ratingTaskname;
    }


    public void setRatingCount(String ratingCount) {
        this.ratingCount = ratingCount;
    }

    public void setRatingTaskname(String ratingTaskname) {
        this.ratingTaskname = ratingTaskname;
    }
}
