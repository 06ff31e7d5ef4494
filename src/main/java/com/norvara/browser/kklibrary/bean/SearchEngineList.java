package com.norvara.browser.kklibrary.bean;

import java.util.List;

/**
 * The search engine list kept as JSON in the settings: each engine's name and picture URL, in the
 * order of its sort value.
 */
public class SearchEngineList {
    private List<DataListBean> dataList;

    public List<DataListBean> getDataList() {
        return this.dataList;
    }

    public static class DataListBean implements Comparable<DataListBean> {
        private String engineName;
        private String enginePic;
        private int sort;

        public String getEngineName() {
            return this.engineName;
        }

        public String getEnginePic() {
            return this.enginePic;
        }

        @Override
        public int compareTo(DataListBean other) {
            return Integer.compare(sort, other.sort);
        }
    }
}
