/*
 * Holds a task id and a list of image URL entries. The id starts at 0 and the list starts empty,
 * and each setter replaces its value whole.
 */
package com.nortetro.swipetask.model.Cart;

import java.util.ArrayList;
import java.util.List;

public class CartModel {

    private long                task_id         = 0;
    private List<ImageURLModel> mImageList      = new ArrayList<>();

    public long getTask_id() {
        return task_id;
    }

    public List<ImageURLModel> getmImageList() {
        return mImageList;
    }

    public void setTask_id(long task_id) {
        this.task_id = task_id;
    }

    public void setmImageList(List<ImageURLModel> mImageList) {
        this.mImageList = mImageList;
    }

}
