/*
 * Binds the nav_cabecera layout, which exposes no child views, so the holder keeps only its
 * LinearLayout root. inflate loads the layout unattached, adds it to a parent on request, and
 * passes the root to bind.
 */
package com.drarerex.kiosk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.drarerex.kiosk.R;

public final class NavCabeceraBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private NavCabeceraBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavCabeceraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavCabeceraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nav_cabecera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavCabeceraBinding bind(@NonNull View rootView) {
    // With no child IDs to look up, a null root is the only failure bind checks; a root that is
    // not a LinearLayout fails at the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new NavCabeceraBinding((LinearLayout) rootView);
  }
}
