/*
 * Query text plus JSON post parameters; the setters return the Request so calls can be chained.
 */
package com.braririo.service.nlp.api.nlp;

import org.json.JSONObject;

public interface Request {
    String getQuery();

    Request setQuery(String query);

    JSONObject getPostParameters();

    Request setPostParameters(JSONObject parameters);
}
