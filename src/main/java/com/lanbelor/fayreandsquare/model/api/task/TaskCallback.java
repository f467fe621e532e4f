/*
 * Receives a finished task's result along with the task's class.
 */
package com.lanbelor.fayreandsquare.model.api.task;

import java.lang.reflect.Type;

public interface TaskCallback {
    public <T> void onTaskFinished(Type cls, T item);
}
