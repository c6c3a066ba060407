/*
 * Holds the agreement payload that Gson parses: Gson fills each private field from the JSON key in
 * its @SerializedName, and the getters only read the fields. The top-level data object carries
 * background, time, colour, content text and a list of title/url entries, and every class is
 * Serializable so the whole tree can be serialized.
 */
package com.dalsaria.agreement.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AgreementResponse implements Serializable {


    @SerializedName("data")
    private AgreementContentData data;

    public AgreementContentData getData() {
        return data;
    }

    public static class AgreementContentData implements Serializable {

        @SerializedName("bg")
        private String bg;


        @SerializedName("time")
        private String time;


        /**
         * The JSON key is color, while the field and its getter use the name bgColor.
         */
        @SerializedName("color")
        private String bgColor;

        public String getBgColor() {
            return bgColor;
        }

        public String getBg() {
            return bg;
        }

        @SerializedName("agreement")
        private List<AgreementData> agreement;


        @SerializedName("content")
        private String content;

        /**
         * Returns the list exactly as Gson built it, which is null when the agreement key is
         * absent.
         */
        public List<AgreementData> getAgreementList() {
            return agreement;
        }

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }

        public static class AgreementData implements Serializable {
            @SerializedName("title")
            private String title;
            @SerializedName("url")
            private String url;

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
