package com.netease.types;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 可序列化的列表容器
 */
public class BindUserList implements Serializable {
    /** 元素集合 */
    private ArrayList items;

    /**
     * 构造方法 初始化
     */
    public BindUserList () {
        items = new ArrayList();
    }

    /**
     * 获取元素集合
     * @return 元素集合
     */
    public ArrayList getItems() {
        return items;
    }

    /**
     * 设定元素集合
     * @param arraylist 元素集合
     */
    public void setItems(ArrayList arraylist) {
        items = arraylist;
    }
}
