/*
 * An empty Fragment subclass with no layout, state or behavior of its own.
 */
package com.dalretec.android.fragments;

import androidx.fragment.app.Fragment;

public class CardTransactionFragment extends Fragment {
}
