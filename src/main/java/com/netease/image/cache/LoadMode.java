package com.netease.image.cache;

/**
 * 图片加载模式
 *
 * @see {@link #NO_ASYNC_TASK}
 * @see {@link #NO_DOWNLOADED_DRAWABLE}
 * @see {@link #CORRECT}
 */
public enum LoadMode {
	
	/** 没有异步下载图片 */
	NO_ASYNC_TASK, 
	
	/** 不设置占位图 */
	NO_DOWNLOADED_DRAWABLE, 
	
	/** 正常加载 */
	CORRECT
}
