/*
 * Stand-in for XUpdate 1.0.x (com.xuexiang.xupdate): the app's prompt for a new version.
 */
package com.xuexiang.xupdate.proxy;

import com.xuexiang.xupdate.entity.UpdateEntity;

public interface IUpdatePrompter {
    void showPrompt(UpdateEntity updateEntity, IUpdateProxy updateProxy);
}
