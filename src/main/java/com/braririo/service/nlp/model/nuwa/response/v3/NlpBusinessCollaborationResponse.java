/*
 * Gson-mapped view of a business-collaboration response. The short keys Q and A map to query and
 * answer, alongside a package name, a raw CustomIntention JSON object, and a nested
 * content_provider whose source holds mime type, order and URL. There are no setters or
 * constructors, so fields are filled only by deserialization, and any key absent from the JSON
 * stays null.
 */
package com.braririo.service.nlp.model.nuwa.response.v3;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class NlpBusinessCollaborationResponse {

    @SerializedName("Q")
    private String query;
    @SerializedName("A")
    private String answer;
    @SerializedName("PkgName")
    private String PkgName;
    /**
     * Kept as an untyped Gson JsonObject so intention payloads of any shape pass through without a
     * fixed schema.
     */
    @SerializedName("CustomIntention")
    private JsonObject CustomIntention;
    @SerializedName("content_provider")
    private ContentProvider content_provider;

    public String getQuery() {
        return query;
    }

    public String getAnswer() {
        return answer;
    }

    public String getPkgName() {
        return PkgName;
    }

    public JsonObject getCustomIntention() {
        return CustomIntention;
    }

    public ContentProvider getContent_provider() {
        return content_provider;
    }

    public static class ContentProvider {
        @SerializedName("type")
        private String type;
        @SerializedName("source")
        private Source source;

        public String getType() {
            return type;
        }

        public Source getSource() {
            return source;
        }

        public static class Source {
            @SerializedName("mime_type")
            private String mime_type;

            /**
             * Mapped as a string, so a numeric order must be parsed by the caller.
             */
            @SerializedName("order")
            private String order;

            @SerializedName("url")
            private String url;

            public String getUrl() {
                return url;
            }

            public String getMime_type() {
                return mime_type;
            }

            public String getOrder() {
                return order;
            }
        }
    }

    @Override
    public String toString() {
        // Omits content_provider, and prints answer under the label text.
        return "query = " + query + "\n" +
            "text = " + answer + "\n" +
            "CustomIntention = " + CustomIntention + "\n" +
            "PkgName = " + PkgName;
    }
}
