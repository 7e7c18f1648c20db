package com.braririo.lib.backend.model;

/**
 * The "i18n" object of a backend item, held as sent.
 */
public class I18N {
}
