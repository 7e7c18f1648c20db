/*
 * Converts JSON output documents into Output, ActionsImpl and ActionImpl objects and back into
 * JSON text through one shared Jackson ObjectMapper set up in static initializers. readOutput
 * parses the tree and hands the actions array to readActions, which re-reads each element as
 * ActionOrActions so the registered ActionOrActionsDeserializer can tell a group (play_mode plus
 * actions) from a single action (type plus meta_data). Groups recurse into readActions; a single
 * action looks up its meta_data class by type in classMapping and binds the node to it. Unmatched
 * nodes and unknown types become null rather than errors.
 */
package com.braririo.service.nlp.model.nuwa.response.v4;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility Class for API
 * ************
 * Singleton instance for ObjectMapping
 *
 * <p>
 * Output Model:
 * {
 * "play_mode": "sequential",
 * "actions": [
 * {
 * "type": "DO_BEHAVIOR",
 * "meta_data": {
 * "behavior_name": "behaviorA"
 * }
 * },
 * {
 * "type": "PLAY_MOTION",
 * "meta_data": {
 * "motion_name": "motionB"
 * }
 * }
 * ],
 * "condition": {},
 * "context": {
 * "is_finish": true,
 * "is_in_multi_round": false
 * }
 * }
 * <p>
 * ActionOrActions: (abstract)
 * Action
 * DO_BEHAVIOR
 * :PLAY_MOTION
 * :PLAY_FACE
 * :VOICE_CMD
 * :PLAY_CONTENT
 * :SYSTEM_SETTING
 * :APPLICATION_SETTING
 * :NUWA_INTENT
 * :CUSTOM_INTENTION
 * <p>
 * Actions:
 * {
 * "play_mode": "sequential",
 * "actions": [
 * {
 * "type": "DO_BEHAVIOR",
 * "meta_data": {
 * "behavior_name": "behaviorA"
 * }
 * },
 * {
 * "type": "PLAY_MOTION",
 * "meta_data": {
 * "motion_name": "motionB"
 * }
 * }
 * ]
 * }
 */
public class ApiUtils {
    private static final ObjectMapper objectMapper = new ObjectMapper()
            .setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE)
            .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
            .setSerializationInclusion(JsonInclude.Include.NON_ABSENT)
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
            .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
            .enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE);

    static {
        // Without this deserializer Jackson cannot build the ActionOrActions interface;
        // readActions relies on it by asking for ActionOrActions.class.
        objectMapper.registerModule(new SimpleModule().addDeserializer(ActionOrActions.class, new ActionOrActionsDeserializer()));
    }

    /**
     * Returns the shared instance itself, so any configuration change a caller makes also changes
     * how this class parses and writes.
     */
    public static ObjectMapper getObjectMapper() {
        return objectMapper;
    }

    public static final String ACTION_TYPE_PLAY_FACE = "PLAY_FACE";
    public static final String ACTION_TYPE_VOICE_CMD = "VOICE_CMD";
    public static final String ACTION_TYPE_PLAY_MOTION = "PLAY_MOTION";
    public static final String ACTION_TYPE_DO_BEHAVIOR = "DO_BEHAVIOR";
    /**
     * Though deprecated, this type is still registered in classMapping, so its meta_data is still
     * parsed.
     */
    @Deprecated
    public static final String ACTION_TYPE_SYSTEM_SETTING = "SYSTEM_SETTING";
    public static final String ACTION_TYPE_APPLICATION_SETTING = "APPLICATION_SETTING";
    public static final String ACTION_TYPE_NUWA_INTENT = "NUWA_INTENT";
    public static final String ACTION_TYPE_PLAY_CONTENT = "PLAY_CONTENT";
    public static final String ACTION_TYPE_CUSTOM_INTENTION = "CUSTOM_INTENTION";

    /**
     * Maps a key built by fromTypeToName to the meta_data class for that action type; for example,
     * "PLAY_MOTION" is stored under "PLAY_MOTION.meta_data" with PLAY_MOTION.meta_data.class. The
     * static block below fills it, and findClass only reads it.
     */
    private static final Map<String, Class<?>> classMapping = new HashMap<>();

    static {
        classMapping.put(fromTypeToName(ACTION_TYPE_PLAY_FACE), PLAY_FACE.meta_data.class);
        classMapping.put(fromTypeToName(ACTION_TYPE_VOICE_CMD), VOICE_CMD.meta_data.class);
        classMapping.put(fromTypeToName(ACTION_TYPE_PLAY_MOTION), PLAY_MOTION.meta_data.class);
        classMapping.put(fromTypeToName(ACTION_TYPE_DO_BEHAVIOR), DO_BEHAVIOR.meta_data.class);
        classMapping.put(fromTypeToName(ACTION_TYPE_SYSTEM_SETTING), SYSTEM_SETTING.meta_data.class);

        classMapping.put(fromTypeToName(ACTION_TYPE_APPLICATION_SETTING), APPLICATION_SETTING.meta_data.class);

        classMapping.put(fromTypeToName(ACTION_TYPE_NUWA_INTENT), NUWA_INTENT.meta_data.class);
        classMapping.put(fromTypeToName(ACTION_TYPE_PLAY_CONTENT), PLAY_CONTENT.meta_data.class);

        classMapping.put(fromTypeToName(ACTION_TYPE_CUSTOM_INTENTION), CUSTOM_INTENTION.meta_data.class);
    }

    /**
     * Registration and lookup both build their keys here, so they always agree; a null type
     * becomes "null.meta_data", which has no entry.
     */
    private static String fromTypeToName(String type) {
        return type + ".meta_data";
    }

    private static Class<?> findClass(String type) {
        return classMapping.get(fromTypeToName(type));
    }

    /**
     * An unregistered or null type yields null meta data rather than an exception, so the
     * ActionImpl is still built. For a registered type the node is bound by field name, and the
     * cast holds because every mapped class implements MetaData.
     */
    private static MetaData findMetaData(String type, JsonNode meta) throws JsonProcessingException {
        Class<?> cl = findClass(type);
        return cl != null ? (MetaData) objectMapper.treeToValue(meta, cl) : null;
    }

    public static final String PLAY_MODE = "play_mode";
    public static final String PLAY_MODE_SEQUENTIAL = "sequential";
    public static final String PLAY_MODE_SIMULTANEOUS = "simultaneous";
    public static final String PLAY_MODE_RANDOM = "random";
    public static final String ACTIONS = "actions";

    public static final String ACTION_TYPE = "type";
    public static final String ACTION_META_DATA = "meta_data";

    public static final String OUTPUT_CONDITION = "condition";
    public static final String OUTPUT_CONTEXT = "context";

    /**
     * Expects the value of an actions field: an empty array gives an empty list, a non-array node
     * an IllegalArgumentException, and a null node a NullPointerException from isArray.
     */
    public static List<ActionOrActions> readActions(JsonNode arrNode) throws IOException {
        List<ActionOrActions> result = new ArrayList<>();
        if (!arrNode.isArray()) {
            throw new IllegalArgumentException("actions node in Output should be a array node");
        }
        for (JsonNode n : arrNode) {
            // Each element is written back to text and parsed again so that it goes through
            // ActionOrActionsDeserializer. An element matching neither shape is added as null,
            // which keeps list positions aligned with the array.
            result.add(objectMapper.readValue(n.toString(), ActionOrActions.class));
        }
        return result;
    }

    public static Output readOutput(String json) throws IOException {
        final JsonNode rootNode = objectMapper.readTree(json);
        final List<ActionOrActions> actions = readActions(rootNode.get(ACTIONS));
        // Only the top-level list must be non-empty; nested groups read through the deserializer
        // may be empty.
        if (actions.isEmpty()) {
            throw new IllegalArgumentException("actions node in Output shouldn't be empty");
        }
        final JsonNode conditionNode = rootNode.get(OUTPUT_CONDITION);
        final JsonNode contextNode = rootNode.get(OUTPUT_CONTEXT);
        // condition and context are optional: a missing key or a JSON null leaves the field null.
        // A present object is bound by field name; for example, {"is_finish":true} sets
        // Context.is_finish.
        final Output.Condition condition = conditionNode != null && !conditionNode.isNull() ? objectMapper.treeToValue(conditionNode, Output.Condition.class) : null;
        final Output.Context context = contextNode != null && !contextNode.isNull() ? objectMapper.treeToValue(contextNode, Output.Context.class) : null;
        // play_mode is required: a missing key makes get return null and this line throws
        // NullPointerException, while a non-string value gives a null play mode.
        final String playMode = rootNode.get(PLAY_MODE).textValue();
        return new Output(condition, context, playMode, actions);
    }

    /**
     * Writes fields, not getters, so an Output produces play_mode, actions, condition and context,
     * with null fields omitted.
     */
    public static String toJsonString(Object any) throws JsonProcessingException {
        return objectMapper.writeValueAsString(any);
    }

    public static String toPrettyJsonString(Object any) throws JsonProcessingException {
        return objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(any);
    }

    //********************
    //* Deserializers
    //********************
    public static class ActionOrActionsDeserializer extends StdDeserializer<ActionOrActions> {
        public ActionOrActionsDeserializer() {
            this(null);
        }

        protected ActionOrActionsDeserializer(Class<?> vc) {
            super(vc);
        }

        @Override
        public ActionOrActions deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
            // Reads the whole current value as a tree so that both shapes can be tested by key
            // before a class is chosen.
            JsonNode node = p.getCodec().readTree(p);

            JsonNode play_mode = node.get(PLAY_MODE);
            JsonNode actions = node.get(ACTIONS);

            JsonNode type = node.get(ACTION_TYPE);
            JsonNode meta_data = node.get(ACTION_META_DATA);

            // Actions
            if (play_mode != null && !play_mode.isNull() && actions != null && !actions.isNull()) {
                String p_pm = play_mode.textValue();
                // Nested groups recurse through readActions, so an actions value that is not an
                // array throws IllegalArgumentException here.
                List<ActionOrActions> p_sa = readActions(actions);
                return new ActionsImpl(p_pm, p_sa);
            }
            // Action
            else if (type != null && !type.isNull() && meta_data != null && !meta_data.isNull()) {
                String p_t = type.textValue();
                MetaData p_md = findMetaData(p_t, meta_data);
                return new ActionImpl(p_t, p_md);
            }
            // Returns null, not an exception, for a node matching neither shape, such as
            // {"type":"PLAY_MOTION"} without meta_data.
            return null;
        }
    }

    //********************
    //* ActionOrActions
    //********************

    //* Actions **********
    public static class PLAY_MOTION {
        /**
         * Each nested meta_data class is a binding target found through classMapping; Jackson
         * fills its private fields by name, so {"motion_name":"hi"} sets motion_name to "hi".
         */
        public static class meta_data implements MetaData {
            @SerializedName("motion_name")
            private String motion_name;

            public String getMotion_name() {
                return motion_name;
            }
        }
    }

    public static class PLAY_FACE {
        public static class meta_data implements MetaData {
            @SerializedName("mouth_on")
            private String mouth_on;
            @SerializedName("facial_talking")
            private String facial_talking;

            public String getFacial_talking() {
                return facial_talking;
            }

            public String getMouth_on() {
                return mouth_on;
            }
        }
    }

    public static class VOICE_CMD {
        public static class meta_data implements MetaData {
            @SerializedName("face_parameters")
            private Face_Parameters face_parameters;
            @SerializedName("text")
            private String text;
            @SerializedName("tts_parameters")
            private TTS_Parameters tts_parameters;

            public String getText() {
                return text;
            }

            public Face_Parameters getFace_parameters() {
                return face_parameters;
            }

            public TTS_Parameters getTts_parameters() {
                return tts_parameters;
            }
        }

        public static class Face_Parameters {
            @SerializedName("mouth_on")
            private String mouth_on;
            @SerializedName("facial_talking")
            private String facial_talking;

            public String getFacial_talking() {
                return facial_talking;
            }

            public String getMouth_on() {
                return mouth_on;
            }
        }

        public static class TTS_Parameters {
            @SerializedName("speed")
            private String speed;
            @SerializedName("volume")
            private String volume;
            @SerializedName("pitch")
            private String pitch;

            public String getSpeed() {
                return speed;
            }

            public String getVolume() {
                return volume;
            }

            public String getPitch() {
                return pitch;
            }
        }
    }

    public static class DO_BEHAVIOR {
        public static class meta_data implements MetaData {
            @SerializedName("behavior_name")
            private String behavior_name;

            public String getBehavior_name() {
                return behavior_name;
            }
        }
    }

    public static class SYSTEM_SETTING {
        public static class meta_data implements MetaData {
            @SerializedName("instructions")
            private String instructions;

            public String getInstructions() {
                return instructions;
            }
        }
    }

    public static class APPLICATION_SETTING {
        public static class meta_data implements MetaData {
            @SerializedName("target")
            private String target;
            /**
             * details is kept as a raw JSON object tree, so any keys inside it are accepted
             * without a matching class.
             */
            @SerializedName("details")
            private ObjectNode details;

            public String getTarget() {
                return target;
            }

            public ObjectNode getDetails() {
                return details;
            }
        }
    }

    public static class NUWA_INTENT {
        public static class meta_data implements MetaData {
            @SerializedName("query")
            private String query;
            @SerializedName("intentid")
            private String intentid;

            public String getQuery() {
                return query;
            }

            public String getIntentid() {
                return intentid;
            }
        }
    }

    public static class PLAY_CONTENT {
        public static class meta_data implements MetaData {
            /**
             * This type is the content's own field inside meta_data and is separate from the
             * action type, which the deserializer reads from the enclosing node.
             */
            @SerializedName("type")
            private String type;
            @SerializedName("content_provider")
            private Content_Provider content_provider;

            public String getType() {
                return type;
            }

            public Content_Provider getContent_provider() {
                return content_provider;
            }
        }

        public static class Content_Provider {
            @SerializedName("source")
            private Source source;

            public Source getSource() {
                return source;
            }

            public static class Source {
                @SerializedName("url")
                private String url;
                @SerializedName("mime_type")
                private String mime_type;
                /**
                 * is_private is a primitive boolean, so a missing is_private reads as false.
                 */
                @SerializedName("is_private")
                private boolean is_private;

                public boolean getIs_private() {
                    return is_private;
                }

                public String getMime_type() {
                    return mime_type;
                }

                public String getUrl() {
                    return url;
                }
            }
        }
    }

    public static class CUSTOM_INTENTION {
        public static class meta_data implements MetaData {
            @SerializedName("query")
            private String query;
            /**
             * Jackson uses the field name as the key, so the JSON key must be spelled PkgName,
             * with the capitals.
             */
            @SerializedName("PkgName")
            private String PkgName;
            /**
             * CustomIntention is kept as a raw JSON object tree of any shape.
             */
            @SerializedName("CustomIntention")
            private ObjectNode CustomIntention;

            public String getQuery() {
                return query;
            }

            public String getPkgName() {
                return PkgName;
            }

            public ObjectNode getCustomIntention() {
                return CustomIntention;
            }
        }
    }
}
