package com.braririo.lib.voice.ifly.model.music;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The semantic part of a music scene. No key of it is read, so all are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Semantic {
}
