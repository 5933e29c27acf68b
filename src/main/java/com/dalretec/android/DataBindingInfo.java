/*
 * Marker class that carries the BindingBuildInfo annotation for data binding.
 */
package com.dalretec.android;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingInfo {
}
