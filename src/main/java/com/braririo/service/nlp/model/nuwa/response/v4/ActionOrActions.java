package com.braririo.service.nlp.model.nuwa.response.v4;

/**
 * Abstraction Class for action or actions
 *
 * Action example
 {
 "type": "DO_BEHAVIOR",
 "meta_data": {
 "behavior_name": "wakeupA"
 }
 }
 *
 * Actions example
 {
 "play_mode": "simultaneous",
 "actions": [
 {
 "type": "DO_BEHAVIOR",
 "meta_data": {
 "behavior_name": "wakeupA"
 }
 },
 {
 "type": "DO_BEHAVIOR",
 "meta_data": {
 "behavior_name": "wakeupB"
 }
 }
 ]
 }
 *
 */
public interface ActionOrActions {
}
