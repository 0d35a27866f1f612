/*
 * Stand-in for XUpdate 1.0.x (com.xuexiang.xupdate): the app's parser of the check's answer.
 */
package com.xuexiang.xupdate.proxy;

import com.xuexiang.xupdate.entity.UpdateEntity;

public interface IUpdateParser {
    UpdateEntity parseJson(String json) throws Exception;
}
