package com.welraro.consultant.service;

/**
 * A screen that can reload its data from the server.
 */
public interface RefreshCall {

    void callApi();
}
