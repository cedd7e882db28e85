/*
 * String constants for request path segments and header names, grouped in nested interfaces by
 * HTTP verb or header.
 */
package com.fast.eyemakeup.steps.NewArrival;

public interface ApiMethod {
    interface POST {}
    interface GET {
        String searchNewArrivals = "searchNewArrivals";
    }
     interface HEADER {
         String Authorization = "Authorization";
    }
}
