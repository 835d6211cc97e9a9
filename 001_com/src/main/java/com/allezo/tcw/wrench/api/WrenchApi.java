/*
 * Retrofit interface for the batch upload. ApiManager.getApi builds it against ApiManager.baseUrl
 * when that is set, and otherwise through create2.
 */
package com.allezo.tcw.wrench.api;

import com.allezo.tcw.wrench.collections.GenericHolder;
import com.allezo.tcw.wrench.collections.ListHolder;
import com.allezo.tcw.wrench.model.ApiResponse;

import app.network.annotation.BaseUrl;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

@BaseUrl("https://test-api.service.example/")
public interface WrenchApi {
    @POST("device/wrench/save/batch.shtml")
    Observable<ApiResponse<String>> saveBatch(@Body GenericHolder<ListHolder> holder);
}
