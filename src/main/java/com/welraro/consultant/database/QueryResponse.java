package com.welraro.consultant.database;

/**
 * Result of a local database query. The query classes call back on the calling thread, before
 * the query method returns.
 */
public interface QueryResponse<T> {
    void onSuccess(T data);

    void onFailure(String errorMsg);
}
