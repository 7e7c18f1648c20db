package com.braririo.lib.miboserviceclient.model.photo;

/**
 * Body of the photo update request.
 */
public class UpdatePhoto {
}
