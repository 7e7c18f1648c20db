package com.braririo.lib.miboserviceclient.model.volumetag;

import com.braririo.lib.miboserviceclient.model.EmptyResponse;

/**
 * Reply of the volume tag list; only its status is read.
 */
public class VolumeTagsResponse extends EmptyResponse {
}
