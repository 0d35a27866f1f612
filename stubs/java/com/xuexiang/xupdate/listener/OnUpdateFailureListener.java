/*
 * Stand-in for XUpdate 1.0.x (com.xuexiang.xupdate): told when a check finds nothing or fails.
 */
package com.xuexiang.xupdate.listener;

import com.xuexiang.xupdate.entity.UpdateError;

public interface OnUpdateFailureListener {
    void onFailure(UpdateError error);
}
