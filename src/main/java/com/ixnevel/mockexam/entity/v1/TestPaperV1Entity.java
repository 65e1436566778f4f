/*
 * Mirrors a paper document as nested beans with private fields and only getters, so values arrive
 * through reflection-based mapping such as Gson rather than from code.
 */
package com.ixnevel.mockexam.entity.v1;

import java.io.Serializable;
import java.util.List;

/**
 * 新版试卷。
 */
public class TestPaperV1Entity implements Serializable {

    /**
     * Null unless the mapping fills it.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * DataBean holds no fields of its own here; it only scopes the page bean.
     */
    public static class DataBean implements Serializable {

        /**
         * 一道题：题型、评测引擎参数、参考文本（单组 engineTextStr 或分组 engineTextArr）和关键词。
         */
        public static class PaperPageListBean implements Serializable {
            /**
             * Unlike the older version, category is a string here, and reference text may come
             * either as one flat list or as a list of groups.
             */
            private String id;
            private String category;
            private String engine_param;
            private String engine_text;
            private List<String> engineTextStr;
            private List<List<String>> engineTextArr;
            private List<String> skey_point_arr;

            public String getId() {
                return id;
            }

            public String getCategory() {
                return category;
            }

            public String getEngine_param() {
                return engine_param;
            }

            public String getEngine_text() {
                return engine_text;
            }

            public List<String> getEngineTextStr() {
                return engineTextStr;
            }

            public List<List<String>> getEngineTextArr() {
                return engineTextArr;
            }

            public List<String> getSkey_point_arr() {
                return skey_point_arr;
            }
        }
    }
}
