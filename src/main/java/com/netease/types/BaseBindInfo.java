/*
 * Empty subclass of BaseInfo that the bind info types extend.
 */
package com.netease.types;

/**
 * 绑定相关信息基类
 */
public class BaseBindInfo extends BaseInfo {

    public BaseBindInfo () {
    }
}
