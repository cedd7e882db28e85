/*
 * Gson model for the new-arrivals JSON. The top level holds status, message, latest_url and a list
 * of Datum entries, each describing one app by package name, title, thumbnail and key. Gson maps
 * JSON keys to fields by field name, so the snake_case fields must match the JSON. The getters and
 * setters use camelCase names.
 */
package com.fast.eyemakeup.steps.NewArrival;

import java.util.ArrayList;

public class RModel_MyApps {

    private int status;

    private String message;

    /**
     * The fetcher saves this as the new base URL when it is longer than 12 characters.
     */
    private String latest_url;

    /**
     * Null when the JSON has no data key. The fetcher treats a null list as failure when reading
     * the cache.
     */
    private ArrayList<Datum> data;

    public class Datum {

        private String pkg_name;
        private String app_title;
        private String thumbnail;
        private String key;

        public String getAppTitle() {
            return app_title;
        }

        public String getKey() {
            return key;
        }

        public String getPkgName() {
            return pkg_name;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setAppTitle(String app_title) {
            this.app_title = app_title;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setPkgName(String pkg_name) {
            this.pkg_name = pkg_name;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

    }

    public ArrayList<Datum> getData() {
        return data;
    }

    public String getLatestUrl() {
        return latest_url;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public void setData(ArrayList<Datum> data) {
        this.data = data;
    }

    public void setLatestUrl(String latest_url) {
        this.latest_url = latest_url;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
