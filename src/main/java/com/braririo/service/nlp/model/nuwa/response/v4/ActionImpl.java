/*
 * Holds one parsed action, a type string and the MetaData chosen for that type, and renders both
 * as JSON-shaped text through toString.
 */
package com.braririo.service.nlp.model.nuwa.response.v4;

public class ActionImpl implements ActionOrActions {
    protected String type;
    protected MetaData meta_data;

    public ActionImpl(String type, MetaData metaData) {
        this.type = type;
        this.meta_data = metaData;
    }

    public String getType() {
        return type;
    }

    public MetaData getMeta_data() {
        return meta_data;
    }

    @Override
    public String toString() {
        return String.format("{\"type\":\"%s\", \"meta_data\":%s}", type, meta_data);
    }
}
