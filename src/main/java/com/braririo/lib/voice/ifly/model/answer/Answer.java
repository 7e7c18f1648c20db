package com.braririo.lib.voice.ifly.model.answer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The answer part of an answer scene. No key of it is read, so all are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Answer {
}
