/*
 * Holds the status fields shared by server replies, which the response models that extend it
 * inherit under the same JSON keys.
 */
package com.dalretec.android.models;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {
    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("error")
    public boolean isError;

    @SerializedName("accountstatus")
    public boolean accountStatus;

    @Override
    public String toString() {
        // Joins the parts with no separator: code 200, no error and message "ok" give
        // code=200error=falsemessage=ok.
        return new StringBuffer().append("code="+code).append("error="+isError).append("message="+message).toString();
    }
}
