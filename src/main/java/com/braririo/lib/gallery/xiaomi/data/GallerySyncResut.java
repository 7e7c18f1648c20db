/*
 * One page of sync results: the items, the cursor for the next page and whether more pages remain.
 * Every field is public and mutable.
 */
package com.braririo.lib.gallery.xiaomi.data;

import java.util.List;

/**
 * 返回查询的结果集，附带是否需要翻页信息
 */
public class GallerySyncResut<T> {
    public boolean hasMore;
    public long nextCursor;
    public List<T> data;

    public GallerySyncResut(boolean hasMore, long nextCursor, List<T> data){
        this.hasMore = hasMore;
        this.nextCursor = nextCursor;
        this.data = data;
    }
}
