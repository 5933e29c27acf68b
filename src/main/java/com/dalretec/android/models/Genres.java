/*
 * Holds one genre entry; it is Serializable, and the JSON key "title" fills the field tittle.
 */
package com.dalretec.android.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Genres implements Serializable {
    @SerializedName("id")
    public String id;

    @SerializedName("title")
    public String tittle;
}
