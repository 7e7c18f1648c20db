// Stand-in for Realm's model base class: a managed object knows the realm that holds it.
package io.realm;

public abstract class RealmObject {
    transient Realm mRealm;

    public final void deleteFromRealm() {
        if (mRealm == null) {
            throw new IllegalStateException("This object is not managed by a Realm.");
        }
        mRealm.remove(this);
    }
}
