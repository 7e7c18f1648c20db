package com.braririo.lib.asset.model;

/**
 * One entry of an asset's "related" list, held as sent.
 */
public class RelatedInfo {
}
