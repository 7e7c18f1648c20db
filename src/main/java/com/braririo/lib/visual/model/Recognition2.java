/*
 * Holds result fields on top of Recognition: source, time taken, an eatable flag kept as text, and
 * detail records that each list scored keyword matches.
 */
package com.braririo.lib.visual.model;

import java.util.List;

public class Recognition2 extends Recognition{
    private static class ResultData{
        public String keyword;
        public String root;
        public String score;
    }

    private static class DetailsData{
        public String log_id;
        public String result_num;
        public List<ResultData> result;
    }

    public String source;
    public String timeTaken;
    public String eatable;
    public List<DetailsData> details;
}
