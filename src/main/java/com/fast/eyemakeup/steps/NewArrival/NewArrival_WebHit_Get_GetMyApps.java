/*
 * Fetches the new-arrivals list and reports it through IWebCallback, from either the network or
 * the JSON that AppConfig has cached. getNewArrivals asks AppConfig whether the cache is up to
 * date. If it is, the cached JSON is parsed directly. If not, it sends a GET to urlAPI plus
 * "searchNewArrivals" with a key parameter. A 200 response is cached with the current time and may
 * replace the stored base URL. A network failure falls back to the cache. Whichever path runs, the
 * parsed result lands in the static responseObject, which every instance shares.
 */
package com.fast.eyemakeup.steps.NewArrival;

import com.fast.eyemakeup.steps.AppConfig;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class NewArrival_WebHit_Get_GetMyApps {
    private AsyncHttpClient mClient = new AsyncHttpClient();
    /**
     * Static, so the most recent parse from any instance is visible to all. It is set on both the
     * network and the cache path, and left null when the cached JSON has no data.
     */
    public static RModel_MyApps responseObject;

    private void loadFromLocalStorage(final IWebCallback iWebCallback){
        try {
            responseObject= new Gson().fromJson(AppConfig.getInstance().loadNewArrivals(), RModel_MyApps.class);

            boolean isSuccess;
            String msg;
            // A parsed object only counts as success if it has a data list. A missing or empty
            // cache parses to null and takes the else branch, which reports the fixed offline
            // message.
            if (responseObject != null && responseObject.getData() != null){
                isSuccess = true;
                msg = responseObject.getMessage();
            } else {
                isSuccess = false;
                msg = "Please connect to a network";
                // Clears an object that parsed but had no data list, so responseObject is never
                // left holding a data-less result.
                responseObject = null;
            }

            iWebCallback.onWebResult(isSuccess, msg);
        }catch (Exception e) {
            e.printStackTrace();
            iWebCallback.onWebException(e);
        }
    }


    public void getNewArrivals(final IWebCallback iWebCallback, String key){
        if(!AppConfig.getInstance().isNewArrivalsUpToDate()){
            String api_url = AppConfig.getInstance().urlAPI + ApiMethod.GET.searchNewArrivals;
            RequestParams mRequestParams = new RequestParams();
            mRequestParams.add("key", key);
            // Zero retries and a 1500 ms timeout, so an unreachable server reaches onFailure, and
            // then the cache, quickly.
            mClient.setMaxRetriesAndTimeout(0, 1500);
            mClient.get(api_url, mRequestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        Gson gson = new Gson();
                        String data = new String(response, "UTF-8");
                        // Parsing happens before the status check, so a non-200 message still
                        // comes from the body. If the body parses to null, getMessage throws, and
                        // the catch below reports it through onWebException.
                        responseObject = gson.fromJson(data, RModel_MyApps.class);

                        boolean isSuccess;
                        String msg;
                        if (statusCode != 200) {
                            isSuccess = false;
                            msg = responseObject.getMessage();
                        } else {
                            // Save data rows
                            AppConfig.getInstance().saveNewArrivals(data, System.currentTimeMillis());
                            // Save alternative server url if exists
                            if (responseObject.getLatestUrl()!=null && responseObject.getLatestUrl().length() > 12){
                                // Runs only when latest_url is longer than 12 characters. A null
                                // or shorter value leaves the stored base URL as it was.
                                AppConfig.getInstance().saveBaseURL(responseObject.getLatestUrl());
                            }
                            // Result message
                            isSuccess =  true;
                            msg = responseObject.getMessage();
                        }

                        iWebCallback.onWebResult(isSuccess, msg);

                    }catch (Exception e){
                        e.printStackTrace();
                        iWebCallback.onWebException(e);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                    // The callback runs here with false, then again from loadFromLocalStorage. A
                    // network failure therefore gives callers two results: first the offline
                    // message, then the cached outcome.
                    iWebCallback.onWebResult(false, "Please connect to a network");

                    loadFromLocalStorage(iWebCallback);
                }
            });
        } else {

            // The cache is fresh, so no request is made and the result comes only from the stored
            // JSON.
            loadFromLocalStorage(iWebCallback);
        }
    }

}
