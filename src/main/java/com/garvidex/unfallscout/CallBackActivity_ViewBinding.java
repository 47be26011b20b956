/*
 * Binds a CallBackActivity to its layout: six views are looked up under source and stored on the
 * target, and five views get a click listener forwarding to the matching handler. Date and time
 * are both a field and a click target, while header close, cancel and send have no field and are
 * kept here only so their listeners can be removed. unbind reverses all of this once and throws if
 * called again.
 */
package com.garvidex.unfallscout;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CallBackActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null marks the bindings as cleared.
   */
  private CallBackActivity target;

  private View viewCallbackDate;

  private View viewHeaderLayoutClose;

  private View viewCallbackTime;

  /**
   * Holds a view the activity has no field for; without this reference unbind could not reach it
   * to remove its listener.
   */
  private View viewCancel;

  private View viewSend;

  @UiThread
  public CallBackActivity_ViewBinding(final CallBackActivity target, View source) {
    this.target = target;

    View view;
    target.callbackRoot = Utils.findRequiredViewAsType(source, R.id.callback_root, "field 'callbackRoot'", ViewGroup.class);
    target.callbackSurname = Utils.findRequiredViewAsType(source, R.id.callback_surname, "field 'callbackSurname'", AppCompatEditText.class);
    target.callbackForename = Utils.findRequiredViewAsType(source, R.id.callback_forename, "field 'callbackForename'", AppCompatEditText.class);
    target.callbackTelephoneNumber = Utils.findRequiredViewAsType(source, R.id.callback_telephone_number, "field 'callbackTelephoneNumber'", AppCompatEditText.class);
    // The lookup throws an IllegalStateException naming this field and method if the id is absent,
    // and castView does the same if the view is not an AppCompatTextView.
    view = Utils.findRequiredView(source, R.id.callback_date, "field 'callbackDate' and method 'callBackDateClick'");
    target.callbackDate = Utils.castView(view, R.id.callback_date, "field 'callbackDate'", AppCompatTextView.class);
    viewCallbackDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callBackDateClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.callback_time, "field 'callbackTime' and method 'callBackTimeClick'");
    target.callbackTime = Utils.castView(view, R.id.callback_time, "field 'callbackTime'", AppCompatTextView.class);
    viewCallbackTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callBackTimeClick(p0);
      }
    });
    // Only the view's existence is required here; its type is not checked because no field
    // receives it.
    view = Utils.findRequiredView(source, R.id.callback_header_layout_close, "method 'callBackHeaderLayoutCloseClick'");
    viewHeaderLayoutClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callBackHeaderLayoutCloseClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.callback_cancel, "method 'callBackCancelLayoutClick'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callBackCancelLayoutClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.callback_send, "method 'callBackSendLayoutClick'");
    viewSend = view;
    // The debounced listener ignores a repeat tap right after a handled one, so a quick double tap
    // on send runs validation and tracking once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callBackSendLayoutClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CallBackActivity target = this.target;
    // Guards against a second unbind, after which the view references below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.callbackRoot = null;
    target.callbackSurname = null;
    target.callbackForename = null;
    target.callbackTelephoneNumber = null;
    target.callbackDate = null;
    target.callbackTime = null;

    viewCallbackDate.setOnClickListener(null);
    viewCallbackDate = null;
    viewCallbackTime.setOnClickListener(null);
    viewCallbackTime = null;
    viewHeaderLayoutClose.setOnClickListener(null);
    viewHeaderLayoutClose = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewSend.setOnClickListener(null);
    viewSend = null;
  }
}
