// Stand-in for Realm's configuration: names the in-memory realm file that Realm.getInstance opens.
package io.realm;

public class RealmConfiguration {
    final String mName;

    private RealmConfiguration(String name) {
        mName = name;
    }

    public static class Builder {
        private String mName = "default.realm";

        public Builder name(String filename) {
            mName = filename;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(mName);
        }
    }
}
