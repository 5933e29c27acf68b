/*
 * Holds a device activation reply that carries only the BaseResponse status fields.
 */
package com.dalretec.android.models;

public class DeviceActivation extends BaseResponse {
}
