/*
 * States of an image load; BitmapLoadTask checks the loader's mode against CORRECT.
 */
package com.netease.image.cache;

public enum LoadState
{
    NO_ASYNC_TASK,
    NO_DOWNLOADED_DRAWABLE,
    CORRECT
}
