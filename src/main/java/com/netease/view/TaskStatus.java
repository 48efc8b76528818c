/*
 * Task life-cycle: execute accepts only PENDING; finish sets FINISHED.
 */
package com.netease.view;

public enum TaskStatus {
	PENDING, RUNNING, FINISHED
}
