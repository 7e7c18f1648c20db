package com.braririo.lib.miboserviceclient.model.doc;

/**
 * One document of the document list, held as sent.
 */
public class Doc {
}
