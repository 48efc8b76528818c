package com.netease.types;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 可序列化的对象集合
 */
public class ObjectList implements Serializable {
    /** 对象集合 */
    private ArrayList items;

    /**
     * 构造方法 初始化
     */
    public ObjectList () {
        items = new ArrayList();
    }

    /**
     * 获取对象集合
     * @return 对象集合
     */
    public ArrayList getItems() {
        return items;
    }

    /**
     * 设定对象集合
     * @param arraylist 对象集合
     */
    public void setItems(ArrayList arraylist) {
        items = arraylist;
    }
}
