/*
 * Keeps an ordered public ArrayList of BaseScreen items. addItem packs this list and the new item
 * into an array and calls dispatch, which ignores its int arguments and always calls addItemImpl
 * to append the item, duplicates included.
 */
package com.jallelor.sdk.core.dispatch;

import java.util.ArrayList;


public final class ItemList {
    // State for opaque checks; with the initial values the checks never trigger.
    private static int predicateSeed = 0;
    private static int predicateCounter = 1;
    public final ArrayList<BaseScreen> items = new ArrayList<>();

    public final void addItem(BaseScreen item)
    {
        Object[] objArr = new Object[2];
        objArr[0] = this;
        objArr[1] = item;
        dispatch(objArr, -1735375057, 1735375057, System.identityHashCode(this));
    }
    private static Object addItemImpl(Object[] objArr)  {
        ItemList itemList = (ItemList) objArr[0];
        BaseScreen baseScreen = (BaseScreen) objArr[1];
        int entryCheck = predicateSeed + 0x4b;
        predicateCounter = entryCheck % 128;
        if (entryCheck % 2 == 0) {
            itemList.items.add(baseScreen);
            throw null;
        }
        itemList.items.add(baseScreen);
        int seed = predicateSeed;
        // (a|b)<<1 minus (a^b) equals a+b, so with seed 0 this is 200 - 100 - 1 = 99, and 99 % 128
        // stays 99.
        predicateCounter = (((seed | 0x64) << 1) - (seed ^ 0x64) - 1) % 128;
        return null;
    }

    public static Object dispatch(Object[] args, int methodId, int utilClassId, int seed) {
        return addItemImpl(args);
    }
}
