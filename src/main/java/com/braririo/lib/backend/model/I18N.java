package com.braririo.lib.backend.model;

import java.io.Serializable;

/**
 * The "i18n" object of a backend item, held as sent.
 */
public class I18N implements Serializable {
}
