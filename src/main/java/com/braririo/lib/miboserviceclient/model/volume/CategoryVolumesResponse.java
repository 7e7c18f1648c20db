/*
 * Declares an empty response type that carries no fields and no behaviour.
 */
package com.braririo.lib.miboserviceclient.model.volume;

public class CategoryVolumesResponse {
}
