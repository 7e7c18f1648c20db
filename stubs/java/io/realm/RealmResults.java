// Stand-in for Realm's query results: the objects a query matched.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final List<E> mItems;

    RealmResults(List<E> items) {
        mItems = items;
    }

    @Override
    public E get(int location) {
        return mItems.get(location);
    }

    @Override
    public int size() {
        return mItems.size();
    }

    /**
     * @return true if anything was deleted
     */
    public boolean deleteAllFromRealm() {
        for (E item : mItems) {
            item.deleteFromRealm();
        }
        boolean deleted = !mItems.isEmpty();
        mItems.clear();
        return deleted;
    }
}
