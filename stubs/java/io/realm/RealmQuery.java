// Stand-in for Realm's query: filters the objects of one class in memory by their field values.
package io.realm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {
    private interface Predicate {
        boolean test(Object item);
    }

    /** Clauses joined by AND within a branch; or() opens the next branch. */
    private static class Group implements Predicate {
        final List<List<Predicate>> mBranches = new ArrayList<>();
        final boolean mNegated;

        Group(boolean negated) {
            mNegated = negated;
            mBranches.add(new ArrayList<Predicate>());
        }

        @Override
        public boolean test(Object item) {
            return matchesAnyBranch(item) != mNegated;
        }

        private boolean matchesAnyBranch(Object item) {
            for (List<Predicate> branch : mBranches) {
                boolean all = true;
                for (Predicate p : branch) {
                    all &= p.test(item);
                }
                if (all) {
                    return true;
                }
            }
            return false;
        }
    }

    private final Realm mRealm;
    private final Class<E> mClass;
    private final Deque<Group> mGroups = new ArrayDeque<>();
    private boolean mNot;

    RealmQuery(Realm realm, Class<E> clazz) {
        mRealm = realm;
        mClass = clazz;
        mGroups.push(new Group(false));
    }

    private RealmQuery<E> add(final Predicate p) {
        final boolean negated = mNot;
        mNot = false;
        mGroups.peek().mBranches.get(mGroups.peek().mBranches.size() - 1).add(negated ? new Predicate() {
            @Override
            public boolean test(Object item) {
                return !p.test(item);
            }
        } : p);
        return this;
    }

    private Object value(Object item, String fieldName) {
        return Realm.get(Realm.field(mClass, fieldName), item);
    }

    /** Keeps the items whose field lies between low and high; a null bound is open. */
    private RealmQuery<E> range(final String fieldName, final Object low, final boolean lowIncluded,
                                final Object high, final boolean highIncluded) {
        Realm.field(mClass, fieldName);
        return add(new Predicate() {
            @Override
            public boolean test(Object item) {
                Object v = value(item, fieldName);
                Integer lc = low == null ? Integer.valueOf(1) : compare(v, low);
                Integer hc = high == null ? Integer.valueOf(-1) : compare(v, high);
                return lc != null && hc != null && (lc > 0 || lc == 0 && lowIncluded)
                        && (hc < 0 || hc == 0 && highIncluded);
            }
        });
    }

    /**
     * Numbers of any type compare by their double values, so 2 equals 2.0, and longs above 2^53
     * that differ by one compare equal; Realm compares integer fields as exact 64-bit values.
     */
    private static Integer compare(Object a, Object b) {
        if (a instanceof Date && b instanceof Date) {
            return Integer.signum(((Date) a).compareTo((Date) b));
        }
        if (a instanceof Number && b instanceof Number) {
            return Integer.signum(Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue()));
        }
        return null;
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof byte[] && b instanceof byte[]) {
            return Arrays.equals((byte[]) a, (byte[]) b);
        }
        Integer c = compare(a, b);
        return c != null ? c == 0 : Objects.equals(a, b);
    }

    public RealmQuery<E> beginGroup() {
        mGroups.push(new Group(mNot));
        mNot = false;
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (mGroups.size() < 2) {
            throw new UnsupportedOperationException("endGroup() without beginGroup()");
        }
        return add(mGroups.pop());
    }

    public RealmQuery<E> not() {
        mNot = true;
        return this;
    }

    public RealmQuery<E> or() {
        mGroups.peek().mBranches.add(new ArrayList<Predicate>());
        return this;
    }

    public RealmQuery<E> equalTo(final String fieldName, final Object value) {
        Realm.field(mClass, fieldName);
        return add(new Predicate() {
            @Override
            public boolean test(Object item) {
                return same(value(item, fieldName), value);
            }
        });
    }

    public RealmQuery<E> notEqualTo(final String fieldName, final Object value) {
        Realm.field(mClass, fieldName);
        return add(new Predicate() {
            @Override
            public boolean test(Object item) {
                return !same(value(item, fieldName), value);
            }
        });
    }

    public RealmQuery<E> between(String fieldName, Object from, Object to) {
        return range(fieldName, from, true, to, true);
    }

    public RealmQuery<E> greaterThan(String fieldName, Object value) {
        return range(fieldName, value, false, null, false);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, Object value) {
        return range(fieldName, value, true, null, false);
    }

    public RealmQuery<E> lessThan(String fieldName, Object value) {
        return range(fieldName, null, false, value, false);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, Object value) {
        return range(fieldName, null, false, value, true);
    }

    public long count() {
        return findAll().size();
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    /**
     * Realm's results are live and follow later writes, but this stub returns a list fixed at the
     * moment of the call, taken from a copy of the table.
     */
    public RealmResults<E> findAll() {
        if (mGroups.size() != 1) {
            throw new UnsupportedOperationException("Missing endGroup()");
        }
        List<E> matches = new ArrayList<>();
        for (E item : mRealm.snapshot(mClass)) {
            if (mGroups.peek().test(item)) {
                matches.add(item);
            }
        }
        return new RealmResults<>(matches);
    }
}
