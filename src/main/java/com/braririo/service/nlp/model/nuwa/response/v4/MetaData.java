package com.braririo.service.nlp.model.nuwa.response.v4;

/**
 * Abstraction Class for different META_DATA
 *
 * PLAY_MOTION
 * {
 "motion_name": "shy"
 }
 * PLAY_FACE
 * {
 "facial_talking": "",
 "mouth_on": ""
 }
 VOICE_CMD
 {
 "text": "Hello, this is NUWA",
 "face_parameters": {
 "facial_talking": "",
 "mouth_on": ""
 },
 "tts_parameters": {
 "speed": "",
 "volume": "",
 "pitch": ""
 }
 }
 DO_BEHAVIOR
 {
 "behavior_name": "sing"
 }
 [Deprecated]
 SYSTEM_SETTING
 {
 "instructions": "vol_up"
 }
 APPLICATION_SETTING
 {
 "target": "WEATHER",
 "details": {}
 }
 NUWA_INTENT
 {
 "intentid": "",
 "query": ""
 }
 PLAY_CONTENT
 {
 "type": ""
 "content_provider": {
 "source": {
 "is_private": false,
 "url": "http://media.example/video.mpg",
 "mime_type": "video/mpg"
 }
 }
 }
 CUSTOM_INTENTION
 {
 "query": ""
 }
 */
public interface MetaData {

}
