package com.dalretec.android.models;

import com.google.gson.annotations.SerializedName;

public class ShareResourceData extends BaseResponse {
    /**
     * Null when the reply omits the sharevideoUrl key; check it before use.
     */
    @SerializedName("sharevideoUrl")
    public String sharevideoUrl;
}
