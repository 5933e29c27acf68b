/*
 * Holds the home-content reply: BaseResponse status plus the JSON "content" array as
 * ContentResponse items.
 */
package com.dalretec.android.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MainContentResponse extends BaseResponse {
    @SerializedName("content")
    public List<ContentResponse> contents;
}
