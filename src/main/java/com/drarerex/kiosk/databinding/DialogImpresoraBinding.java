/*
 * Binds the dialog_impresora layout, rooted at a ScrollView, to typed references for its three
 * buttons, IP field, three spinners and status label. inflate loads the layout without attaching
 * it, adds it to a parent only on request, and hands the root to bind. bind checks the children
 * one by one in declaration order. At the first missing one it throws a NullPointerException
 * naming that ID's resource; otherwise it builds the holder through the private constructor.
 */
package com.drarerex.kiosk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarerex.kiosk.R;

public final class DialogImpresoraBinding implements ViewBinding {
  /**
   * Only the root is private; callers reach it through getRoot, typed as ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnAgregarPapel;

  @NonNull
  public final Button btnPrueba;

  @NonNull
  public final Button btnQuitarPapel;

  @NonNull
  public final EditText etIp;

  @NonNull
  public final Spinner spnDetectadas;

  @NonNull
  public final Spinner spnFamilia;

  @NonNull
  public final Spinner spnPapel;

  @NonNull
  public final TextView tvEstado;

  private DialogImpresoraBinding(@NonNull ScrollView rootView, @NonNull Button btnAgregarPapel,
      @NonNull Button btnPrueba, @NonNull Button btnQuitarPapel, @NonNull EditText etIp,
      @NonNull Spinner spnDetectadas, @NonNull Spinner spnFamilia, @NonNull Spinner spnPapel,
      @NonNull TextView tvEstado) {
    this.rootView = rootView;
    this.btnAgregarPapel = btnAgregarPapel;
    this.btnPrueba = btnPrueba;
    this.btnQuitarPapel = btnQuitarPapel;
    this.etIp = etIp;
    this.spnDetectadas = spnDetectadas;
    this.spnFamilia = spnFamilia;
    this.spnPapel = spnPapel;
    this.tvEstado = tvEstado;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogImpresoraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogImpresoraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent only lends layout params, and attachment happens on the
    // next lines.
    View root = inflater.inflate(R.layout.dialog_impresora, parent, false);
    // Requires a non-null parent when attachToParent is true; otherwise addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogImpresoraBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id set to the view that was absent, skipping the constructor
    // call.
    missingId: {
      id = R.id.btnAgregarPapel;
      Button btnAgregarPapel = ViewBindings.findChildViewById(rootView, id);
      if (btnAgregarPapel == null) {
        break missingId;
      }

      id = R.id.btnPrueba;
      Button btnPrueba = ViewBindings.findChildViewById(rootView, id);
      if (btnPrueba == null) {
        break missingId;
      }

      id = R.id.btnQuitarPapel;
      Button btnQuitarPapel = ViewBindings.findChildViewById(rootView, id);
      if (btnQuitarPapel == null) {
        break missingId;
      }

      id = R.id.etIp;
      EditText etIp = ViewBindings.findChildViewById(rootView, id);
      if (etIp == null) {
        break missingId;
      }

      id = R.id.spnDetectadas;
      Spinner spnDetectadas = ViewBindings.findChildViewById(rootView, id);
      if (spnDetectadas == null) {
        break missingId;
      }

      id = R.id.spnFamilia;
      Spinner spnFamilia = ViewBindings.findChildViewById(rootView, id);
      if (spnFamilia == null) {
        break missingId;
      }

      id = R.id.spnPapel;
      Spinner spnPapel = ViewBindings.findChildViewById(rootView, id);
      if (spnPapel == null) {
        break missingId;
      }

      id = R.id.tvEstado;
      TextView tvEstado = ViewBindings.findChildViewById(rootView, id);
      if (tvEstado == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a ScrollView, even
      // though all eight child lookups passed.
      return new DialogImpresoraBinding((ScrollView) rootView, btnAgregarPapel, btnPrueba,
          btnQuitarPapel, etIp, spnDetectadas, spnFamilia, spnPapel, tvEstado);
    }
    // Converts the numeric ID to its resource name so the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
