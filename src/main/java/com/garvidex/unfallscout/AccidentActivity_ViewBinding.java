/*
 * Connects an AccidentActivity to its inflated layout. The constructor finds each required view
 * under source, casts it to the field's type and stores it on the target, and for the four
 * clickable views registers a listener that forwards to the matching click method. The clickable
 * views are also kept here so that unbind can detach their listeners after nulling the target's
 * view fields and dropping the target; unbind works only once.
 */
package com.garvidex.unfallscout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AccidentActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to detect a second call.
   */
  private AccidentActivity target;

  /**
   * Kept only so unbind can remove the listener, because unbind nulls the target's field for the
   * same view first.
   */
  private View viewSchadendienstLogo;

  private View viewCallBack;

  private View viewCallEmergencyCenter;

  private View viewHeaderLayoutClose;

  @UiThread
  public AccidentActivity_ViewBinding(final AccidentActivity target, View source) {
    this.target = target;

    View view;
    // If the id is missing under source or the view has another type, ButterKnife throws an
    // IllegalStateException whose message includes this description text.
    target.accidentRoot = Utils.findRequiredViewAsType(source, R.id.accident_root, "field 'accidentRoot'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.accident_schadendienst_logo, "field 'accidentSchadendienstLogo' and method 'accidentSchadendienstLogoClick'");
    target.accidentSchadendienstLogo = Utils.castView(view, R.id.accident_schadendienst_logo, "field 'accidentSchadendienstLogo'", ImageView.class);
    viewSchadendienstLogo = view;
    // DebouncingOnClickListener collapses rapid repeated clicks, so a quick double tap calls the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.accidentSchadendienstLogoClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.accident_callback, "field 'accidentCallBack' and method 'accidentCallBackClick'");
    target.accidentCallBack = Utils.castView(view, R.id.accident_callback, "field 'accidentCallBack'", TextView.class);
    viewCallBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.accidentCallBackClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.accident_call_emergency_center, "field 'accidentCallEmergencyCenter' and method 'accidentCallEmergencyCenterClick'");
    target.accidentCallEmergencyCenter = Utils.castView(view, R.id.accident_call_emergency_center, "field 'accidentCallEmergencyCenter'", TextView.class);
    viewCallEmergencyCenter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.accidentCallEmergencyCenterClick(p0);
      }
    });
    // Plain field binding with no listener, like accidentRoot, so unbind needs no stored view for
    // it.
    target.accidentDescription3 = Utils.findRequiredViewAsType(source, R.id.accident_description_3, "field 'accidentDescription3'", TextView.class);
    view = Utils.findRequiredView(source, R.id.accident_header_layout_close, "field 'accidentHeaderLayoutClose' and method 'accidentHeaderLayoutCloseClick'");
    target.accidentHeaderLayoutClose = Utils.castView(view, R.id.accident_header_layout_close, "field 'accidentHeaderLayoutClose'", ImageView.class);
    viewHeaderLayoutClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.accidentHeaderLayoutCloseClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccidentActivity target = this.target;
    // A second unbind fails here instead of reaching the view references below, which the first
    // call already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.accidentRoot = null;
    target.accidentSchadendienstLogo = null;
    target.accidentCallBack = null;
    target.accidentCallEmergencyCenter = null;
    target.accidentDescription3 = null;
    target.accidentHeaderLayoutClose = null;

    viewSchadendienstLogo.setOnClickListener(null);
    viewSchadendienstLogo = null;
    viewCallBack.setOnClickListener(null);
    viewCallBack = null;
    viewCallEmergencyCenter.setOnClickListener(null);
    viewCallEmergencyCenter = null;
    viewHeaderLayoutClose.setOnClickListener(null);
    viewHeaderLayoutClose = null;
  }
}
