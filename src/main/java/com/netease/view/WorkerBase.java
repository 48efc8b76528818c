/*
 * Callable carrying the params array that execute fills before submission.
 */
package com.netease.view;

import java.util.concurrent.Callable;

abstract class WorkerBase implements Callable {

	Object params[];
}
