/*
 * Enumerates the fixed module names, each bound to the lowercase wire string that toString returns
 * and valueOfIgnoreCase looks up.
 */
package com.braririo.service.nlp.model.nuwa.response.v3;

public class NlpModuleInfo {

    public enum NlpModuleName{
        // Pre-defined modules
        NUWA_INTENT("nuwa_intent"),
        NUWA_BRAIN("nuwa_brain"),
        NUWA_CHAT("nuwa_chat"),
        NUWA_GOOGLE("nuwa_google"),
        SEWAGE_INTENT("sewage_intent"),
        BUSINESS_COLLABORATION("business_collaboration"),
        USER_CORPORA("user_corpora");

        private final String module_name;

        NlpModuleName(final String text) {
            this.module_name = text;
        }

        public boolean equalsName(NlpModuleName otherName) {
            // Compares wire strings; a null argument is compared against null and yields false.
            return module_name.equals(otherName != null ? otherName.module_name : null);
        }

        /**
         * Despite its name, the match is case-sensitive on the wire string: "nuwa_chat" gives
         * NUWA_CHAT, but "NUWA_CHAT" or null throws IllegalArgumentException.
         */
        public static NlpModuleName valueOfIgnoreCase(String name) {
            for (NlpModuleName moduleName : NlpModuleName.values()) {
                if (moduleName.module_name.equals(name)) {
                    return moduleName;
                }
            }
            throw new IllegalArgumentException(String.format("There is no value with name \'%s\' in Enum NLP_MODULE_NAME", name));
        }

        @Override
        public String toString() {
            return module_name;
        }
    }
}
