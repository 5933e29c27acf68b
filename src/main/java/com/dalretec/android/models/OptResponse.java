/*
 * Holds a reply that carries only the shared BaseResponse status fields, with no data.
 */
package com.dalretec.android.models;

public class OptResponse extends BaseResponse {
}
