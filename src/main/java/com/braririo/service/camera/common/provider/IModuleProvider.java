package com.braririo.service.camera.common.provider;

import com.braririo.service.camera.common.ModuleParam;

/**
 * Contract for a source of module data that tells registered listeners when data of a given
 * ModuleParam.Type changes.
 */
public interface IModuleProvider {

    /**
     * This is an abstract class rather than an interface, so a listener must extend it.
     */
    abstract class onDataChangeListener {

        /*
         * notify data change
         *   type:         the change content
         *   params:       any additional params
         */
        public abstract void onChange(ModuleParam.Type type, Object params);
    }

    /*
     * addOnDataChangeListener: Register listener of data change
     *   listener:   listener instance
     */
    void addOnDataChangeListener(onDataChangeListener listener);

    /*
     * removeOnDataChangeListener: Unregister listener of data change
     *   listener:   listener instance
     */
    void removeOnDataChangeListener(onDataChangeListener listener);
};
