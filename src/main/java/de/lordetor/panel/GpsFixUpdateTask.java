package de.lordetor.panel;

import android.view.View;
import android.widget.Toast;

import androidx.emoji2.text.EmojiCompat;

import com.android.volley.RequestQueue;
import com.briraria.plus.R;
import com.google.android.gms.common.api.internal.zabq;

import de.lordetor.application.LordetorApplication;
import de.lordetor.common.UniqueIdProvider;

import io.grpc.internal.AbstractClientStream;
import io.grpc.internal.ManagedChannelImpl;
import io.grpc.internal.MessageDeframer;
import io.grpc.okhttp.OkHttpClientStream;
import io.valnetra.Impl;
import io.valnetra.ValneTra;

import java.util.ArrayList;
import java.util.List;

import kotlin.ExceptionsKt;
import kotlin.LazyKt__LazyJVMKt;
import kotlin.ResultKt;

// Runnable whose work is selected by kind; owner is the object it acts on.
public final class GpsFixUpdateTask implements Runnable {
  public final int kind;
  public final Object owner;
  public final int fixAcquired;

  public GpsFixUpdateTask(Object owner, int fixAcquired, int kind) {
    this.kind = kind;
    this.owner = owner;
    this.fixAcquired = fixAcquired;
  }

  @Override
  public final void run() {
    // kind selects both the type of owner and what fixAcquired means, so a task must be built with
    // matching values or the cast fails.
    switch (kind) {
      case 0:
        MultiSizePanel panel = (MultiSizePanel) owner;
        int gpsFixState = fixAcquired;
        // Same steps as MultiSizePanel.updateGPSFix, run directly on the panel fields.
        if (gpsFixState == 1) {
          if (!panel.lordetorActive) {
            panel.panelNextCamNameTV.setText("");
            UniqueIdProvider.getInstance().removeNotification();
            panel.hideDistanceBars();
          }
        } else if (gpsFixState == 2) {
          panel.lordetorActive = false;
        } else if (gpsFixState == 3) {
          panel.lordetorActive = false;
          panel.speedTV.setText("0");
          panel.panelNextCamNameTV.setText("");
          UniqueIdProvider.getInstance().removeNotification();
          panel.hideDistanceBars();
          panel.hideSectionControl();
          LazyKt__LazyJVMKt.hidePanel();
        }
        panel.updateNoWarningGraphic(gpsFixState);
        return;
      case 1:
        ArrayList arraylist = (ArrayList) owner;
        int initCallbackCount = arraylist.size();
        // Only loadState 1 notifies the callbacks of success; any other value just checks each
        // entry's type and calls nothing.
        if (fixAcquired != 1) {
          for (int i = 0; i < initCallbackCount; i++) {
            ((EmojiCompat.InitCallback) arraylist.get(i)).getClass();
          }
        } else {
          for (int j = 0; j < initCallbackCount; j++) {
            ((EmojiCompat.InitCallback) arraylist.get(j)).onInitialized();
          }
        }
        return;
      case 2:
        ((zabq) owner).zaI(fixAcquired);
        return;
      case 3:
        // fixAcquired is used here as a string resource id for the toast text.
        Toast.makeText((LordetorApplication) ((RequestQueue) owner).mCurrentRequests, fixAcquired, Toast.LENGTH_LONG).show();
        return;
      case 4:
        MultiSizePanelPortrait multiSizePanelPortrait = (MultiSizePanelPortrait) owner;
        int gpsFixState2 = fixAcquired;
        if (gpsFixState2 == 1) {
          // Unlike the landscape panel, the portrait panel leaves its views alone while a
          // confirmation blocks, but still updates the graphic below.
          if (!multiSizePanelPortrait.confirmBlocking) {
            if (!multiSizePanelPortrait.lordetorActive) {
              multiSizePanelPortrait.panelStreetTR.setVisibility(View.GONE);
              UniqueIdProvider.getInstance().removeNotification();
              ((MultiSizePanelPortrait) owner).hideDistanceBars();
            }
          }
        } else if (gpsFixState2 == 2) {
          ((MultiSizePanelPortrait) owner).lordetorActive = false;
        } else if (gpsFixState2 == 3) {
          if (!multiSizePanelPortrait.confirmBlocking) {
            multiSizePanelPortrait.lordetorActive = false;
            multiSizePanelPortrait.speedTV.setText("0");
            ((MultiSizePanelPortrait) owner).panelStreetTR.setVisibility(View.VISIBLE);
            multiSizePanelPortrait.setStreetInfoText(multiSizePanelPortrait.getResources().getString(R.string.seekingGPS));
            UniqueIdProvider.getInstance().removeNotification();
            ((MultiSizePanelPortrait) owner).hideDistanceBars();
            ((MultiSizePanelPortrait) owner).hideSectionControl();
            LazyKt__LazyJVMKt.hidePanel();
          }
        }
        ((MultiSizePanelPortrait) owner).updateNoWarningGraphic2(fixAcquired);
        return;
      case 5:
        AbstractClientStream.TransportState stream = ((AbstractClientStream.TransportState) owner);
        try {
          ValneTra.traceTask();
          Impl impl;
          try {
            impl = ValneTra.impl;
            impl.getClass();
            MessageDeframer deframer = stream.deframer;
            int numMessages = fixAcquired;
            deframer.getClass();
            // The count must be positive; otherwise checkArgument throws and the catch below
            // passes the error to deframeFailed.
            ResultKt.checkArgument("numMessages must be > 0", numMessages > 0);
            // Pending deliveries are only added while the deframer is open; after closing, the
            // request is dropped.
            if (!deframer.isClosed()) {
              deframer.pendingDeliveries += (long) numMessages;
              deframer.deliver();
            }
          } catch (Throwable error) {
            try {
              ValneTra.impl.getClass();
            } catch (Throwable closeError) {
              // A failure while closing the trace is attached to the first error so that error is
              // the one rethrown.
              error.addSuppressed(closeError);
            }
            throw error;
          }
          impl.getClass();
        } catch (Throwable error) {
          ((OkHttpClientStream.TransportState) stream).deframeFailed(error);
        }
        return;
      default:
        ((ManagedChannelImpl.RealChannel.PendingCall) owner).realCall.request(fixAcquired);
    }
  }

  /**
   * The callback list is copied, so later changes to the caller's list do not change which
   * callbacks run; throwable is not stored.
   */
  public GpsFixUpdateTask(List callbacks, int loadState, Throwable throwable) {
    this.kind = 1;
    ExceptionsKt.checkNotNull(callbacks, "initCallbacks cannot be null");
    owner = new ArrayList(callbacks);
    fixAcquired = loadState;
  }
}
