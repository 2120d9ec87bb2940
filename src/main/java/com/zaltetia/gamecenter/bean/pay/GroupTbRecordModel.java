/*
 * Pairs one month header string with the list of record models that belong to that month.
 */
package com.zaltetia.gamecenter.bean.pay;

import java.util.ArrayList;

/**
 * 通宝记录按月分组：header 为月份（yyyy-MM），children 为该月的记录
 */
public class GroupTbRecordModel {
    private String header;
    private ArrayList<TbRecordModel> children;

    /**
     * Keeps the list reference as given, so later changes to that list show through getChildren.
     */
    public GroupTbRecordModel(String header, ArrayList<TbRecordModel> children) {
        this.header = header;
        this.children = children;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public ArrayList<TbRecordModel> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<TbRecordModel> children) {
        this.children = children;
    }
}
