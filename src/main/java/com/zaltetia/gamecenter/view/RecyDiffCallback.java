/*
 * Lets DiffUtil compare two lists by position. Elements of the same runtime class count as one
 * item, and equals decides whether their contents changed.
 */
package com.zaltetia.gamecenter.view;

import android.support.v7.util.DiffUtil;

import java.util.List;

public class RecyDiffCallback<T> extends DiffUtil.Callback {

    private List<T> oldList;
    private List<T> newList;

    public RecyDiffCallback(List<T> oldList, List<T> newList){
        this.oldList = oldList;
        this.newList = newList;
    }
    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Any two elements of the same class match, and a null element throws here.
        return oldList.get(oldItemPosition).getClass().equals(newList.get(newItemPosition).getClass());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }
}
