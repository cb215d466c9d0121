package com.nortetro.swipetask.model;

/**
 * Element of the "custom_fields" list in the uncompleted-team stats; no member of it is read.
 */
public class UncompletedDetailsModel {
}
