package com.braririo.lib.voice.ifly.model.play;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The semantic part of a play scene. No key of it is read, so all are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Semantic {
}
