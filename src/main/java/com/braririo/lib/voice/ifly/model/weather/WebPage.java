package com.braririo.lib.voice.ifly.model.weather;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The web page part of a weather scene. No key of it is read, so all are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WebPage {
}
