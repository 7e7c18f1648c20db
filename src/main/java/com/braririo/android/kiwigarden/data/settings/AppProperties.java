package com.braririo.android.kiwigarden.data.settings;

/**
 * Typed key/value settings, with change callbacks for each key.
 */
public interface AppProperties {
    /**
     * Add observed properties callback listener.
     *
     * @param listener To observe properties update.
     */
    void addOnPropertyChangeListener(OnPropertyChangeListener listener);

    /**
     * Remove observed properties callback listener.
     *
     * @param listener To remove observed update.
     */
    void removeOnPropertyChangeListener(OnPropertyChangeListener listener);

    /**
     * Set property in the internal database.
     *
     * @param key   Key of the property
     * @param value Value of the property
     * @param <T>   Class type of the value
     */
    <T> void setProperty(PropertyKey key, T value);

    /**
     * Get property from the internal database.
     *
     * @param key Key of the property
     * @param <T> Class type of the value
     * @return Corresponding property of the key
     */
    <T> T getProperty(PropertyKey<T> key);

    /**
     * Clear all data in the internal database.
     */
    void clear();

    /**
     * Listeners sit in shared static monitors and stay reachable until they are removed.
     */
    abstract class OnPropertyChangeListener implements Comparable<OnPropertyChangeListener> {

        /**
         * Get registered property keys list.
         *
         * @return Property keys listed as array. If null is returned, then all property keys
         * will be observed.
         */
        public abstract PropertyKey[] getObservedPropertyKeys();

        /**
         * Callback on properties has been updated.
         *
         * @param updatedKey Updated Property key.
         */
        public abstract void onChange(PropertyKey updatedKey);

        /**
         * Used by the sorted listener set to drop duplicates and find a listener to remove.
         * Listeners with the same toString() count as one; others are ordered by it.
         */
        @Override
        public int compareTo(OnPropertyChangeListener other) {
            return this.toString().compareTo(other.toString());
        }
    }
}
