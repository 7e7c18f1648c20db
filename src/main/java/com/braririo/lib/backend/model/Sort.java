/*
 * Builds a sort specification over an enum type that implements Sortable. with() starts a
 * Statement, ascBy and descBy add fields to it, and toString renders the fields comma-joined.
 * Statement is mutable and each adding call returns the same instance, so calls chain and
 * accumulate.
 */
package com.braririo.lib.backend.model;

import java.util.ArrayList;
import java.util.List;

public class Sort {
    public static <T extends Enum<T> & Sortable> Statement<T> with(Class<T> fieldClass) {
        return new Statement<>(fieldClass);
    }

    public static class Statement<T extends Enum<T> & Sortable> {
        private List<T> mFieldList;
        private boolean mIsDescending;

        private Statement(Class<T> fieldClass) {
            this.mIsDescending = false;
            this.mFieldList = new ArrayList<>();
        }

        public Statement<T> descBy(T... fields) {
            return createSort(true, fields);
        }

        public Statement<T> ascBy(T... fields) {
            return createSort(false, fields);
        }

        /**
         * A field already in the list is skipped, so the list keeps first-mention order. The
         * direction flag is overwritten on each call, so the last call sets it for every field.
         * For example, ascBy(A, B).descBy(B, C) gives the list A,B,C with descending true.
         */
        private Statement<T> createSort(boolean descending, T... fields) {
            for (T field : fields) {
                if (!mFieldList.contains(field)) {
                    mFieldList.add(field);
                }
            }

            this.mIsDescending = descending;
            return this;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < mFieldList.size(); i++) {
                builder.append(mFieldList.get(i).toString());
                if (i < mFieldList.size() - 1) {
                    builder.append(",");
                }
            }

            return builder.toString();
        }
    }
}
