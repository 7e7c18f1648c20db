package com.braririo.service.nlp.api.nlp;

import com.braririo.service.nlp.error.Error;

import java.util.List;

/**
 * Engine-specific results implement it and are delivered through ResponseCallback.
 */
public interface Response {
    Error getError();

    List<Integer> getSupportedVersionList();
}
