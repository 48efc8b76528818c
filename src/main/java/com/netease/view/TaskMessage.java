/*
 * Pairs a task with the values a handler message carries to it.
 */
package com.netease.view;

class TaskMessage {

    final Object data[];
    final MyAsyncTask task;

    TaskMessage(MyAsyncTask task, Object... data) {
        this.task = task;
        this.data = data;
    }
}
