/*
 * Gives volume items a type of their own while reusing what BaseContent provides, so
 * VolumesResponse can list them.
 */
package com.braririo.lib.miboserviceclient.model.theater;

import com.braririo.lib.miboserviceclient.model.content.BaseContent;

public class Volume extends BaseContent {
}
