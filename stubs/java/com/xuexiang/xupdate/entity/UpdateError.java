/*
 * Stand-in for XUpdate 1.0.x (com.xuexiang.xupdate): why a check or download stopped.
 */
package com.xuexiang.xupdate.entity;

public class UpdateError extends Throwable {
    public UpdateError(String message) {
        super(message);
    }
}
