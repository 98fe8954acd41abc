/*
 * Binds the activity_setup layout to one holder of typed references: five buttons, two text
 * fields, three spinners, three labels, the scroll view, the navigation view and the toolbar, with
 * the DrawerLayout root also exposed as drawer. inflate loads the layout unattached, adds it to a
 * parent only when asked, and passes the root to bind. bind looks up each child by ID in a fixed
 * order and stops at the first one absent, throwing a NullPointerException whose message carries
 * that ID's resource name. The constructor is private, so bind is the only way to build an
 * instance, and every field is set once.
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
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.navigation.NavigationView;
import com.drarerex.kiosk.R;

public final class ActivitySetupBinding implements ViewBinding {
  /**
   * rootView and drawer hold the same DrawerLayout; getRoot returns this one.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final Button btnOpenHost;

  @NonNull
  public final Button btnPasteUrl;

  @NonNull
  public final Button btnScanQr;

  @NonNull
  public final Button btnStartKiosk;

  @NonNull
  public final Button btnTestPrint;

  @NonNull
  public final DrawerLayout drawer;

  @NonNull
  public final EditText etEventUrl;

  @NonNull
  public final EditText etPrinterIp;

  @NonNull
  public final NavigationView nav;

  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final Spinner spnDetectedPrinters;

  @NonNull
  public final Spinner spnPaperFormats;

  @NonNull
  public final Spinner spnProfiles;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvDetectedLabel;

  @NonNull
  public final TextView tvMaxCapacity;

  @NonNull
  public final TextView tvTestStatus;

  /**
   * Takes views that bind has already found and checked for null; it does no checks of its own.
   */
  private ActivitySetupBinding(@NonNull DrawerLayout rootView, @NonNull Button btnOpenHost,
      @NonNull Button btnPasteUrl, @NonNull Button btnScanQr, @NonNull Button btnStartKiosk,
      @NonNull Button btnTestPrint, @NonNull DrawerLayout drawer, @NonNull EditText etEventUrl,
      @NonNull EditText etPrinterIp, @NonNull NavigationView nav, @NonNull ScrollView scroll,
      @NonNull Spinner spnDetectedPrinters, @NonNull Spinner spnPaperFormats,
      @NonNull Spinner spnProfiles, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvDetectedLabel, @NonNull TextView tvMaxCapacity,
      @NonNull TextView tvTestStatus) {
    this.rootView = rootView;
    this.btnOpenHost = btnOpenHost;
    this.btnPasteUrl = btnPasteUrl;
    this.btnScanQr = btnScanQr;
    this.btnStartKiosk = btnStartKiosk;
    this.btnTestPrint = btnTestPrint;
    this.drawer = drawer;
    this.etEventUrl = etEventUrl;
    this.etPrinterIp = etPrinterIp;
    this.nav = nav;
    this.scroll = scroll;
    this.spnDetectedPrinters = spnDetectedPrinters;
    this.spnPaperFormats = spnPaperFormats;
    this.spnProfiles = spnProfiles;
    this.toolbar = toolbar;
    this.tvDetectedLabel = tvDetectedLabel;
    this.tvMaxCapacity = tvMaxCapacity;
    this.tvTestStatus = tvTestStatus;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; the parent, when given, only supplies
    // layout params, and attachment is done below so bind always receives the layout's own root.
    View root = inflater.inflate(R.layout.activity_setup, parent, false);
    // A true flag with a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetupBinding bind(@NonNull View rootView) {
    // id is assigned before each lookup so that, on a break, it still names the view that was
    // missing.
    int id;
    missingId: {
      // Lookups run in this order, so when several views are absent the error names only the first
      // of them, starting here with btnOpenHost.
      id = R.id.btnOpenHost;
      Button btnOpenHost = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenHost == null) {
        break missingId;
      }

      id = R.id.btnPasteUrl;
      Button btnPasteUrl = ViewBindings.findChildViewById(rootView, id);
      if (btnPasteUrl == null) {
        break missingId;
      }

      id = R.id.btnScanQr;
      Button btnScanQr = ViewBindings.findChildViewById(rootView, id);
      if (btnScanQr == null) {
        break missingId;
      }

      id = R.id.btnStartKiosk;
      Button btnStartKiosk = ViewBindings.findChildViewById(rootView, id);
      if (btnStartKiosk == null) {
        break missingId;
      }

      id = R.id.btnTestPrint;
      Button btnTestPrint = ViewBindings.findChildViewById(rootView, id);
      if (btnTestPrint == null) {
        break missingId;
      }

      // The root itself serves as drawer, with no lookup. This cast throws ClassCastException if
      // the layout root is not a DrawerLayout, before any of the later IDs are checked.
      DrawerLayout drawer = (DrawerLayout) rootView;

      id = R.id.etEventUrl;
      EditText etEventUrl = ViewBindings.findChildViewById(rootView, id);
      if (etEventUrl == null) {
        break missingId;
      }

      id = R.id.etPrinterIp;
      EditText etPrinterIp = ViewBindings.findChildViewById(rootView, id);
      if (etPrinterIp == null) {
        break missingId;
      }

      id = R.id.nav;
      NavigationView nav = ViewBindings.findChildViewById(rootView, id);
      if (nav == null) {
        break missingId;
      }

      id = R.id.scroll;
      ScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.spnDetectedPrinters;
      Spinner spnDetectedPrinters = ViewBindings.findChildViewById(rootView, id);
      if (spnDetectedPrinters == null) {
        break missingId;
      }

      id = R.id.spnPaperFormats;
      Spinner spnPaperFormats = ViewBindings.findChildViewById(rootView, id);
      if (spnPaperFormats == null) {
        break missingId;
      }

      id = R.id.spnProfiles;
      Spinner spnProfiles = ViewBindings.findChildViewById(rootView, id);
      if (spnProfiles == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvDetectedLabel;
      TextView tvDetectedLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDetectedLabel == null) {
        break missingId;
      }

      id = R.id.tvMaxCapacity;
      TextView tvMaxCapacity = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxCapacity == null) {
        break missingId;
      }

      id = R.id.tvTestStatus;
      TextView tvTestStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvTestStatus == null) {
        break missingId;
      }

      // Reached only when all sixteen ID lookups found a view; the root is cast again for the
      // rootView field.
      return new ActivitySetupBinding((DrawerLayout) rootView, btnOpenHost, btnPasteUrl, btnScanQr,
          btnStartKiosk, btnTestPrint, drawer, etEventUrl, etPrinterIp, nav, scroll,
          spnDetectedPrinters, spnPaperFormats, spnProfiles, toolbar, tvDetectedLabel, tvMaxCapacity,
          tvTestStatus);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message; it
    // throws Resources.NotFoundException if the ID has no resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
