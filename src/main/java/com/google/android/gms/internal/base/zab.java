/*
 * A Binder stub routes incoming transactions by the $r8$classId set at construction. Ids 0 and 1,
 * and any id other than 2, hand the call to a subclass hook. Id 2 treats this object as a zzcp and
 * delivers result callbacks to its pending result holders. Every path first checks the transaction
 * code: codes above the user range go to Binder, and for the rest the interface token is enforced.
 * Subclasses supply zaa and zza(Parcel, int) and may override zza(int, Parcel, Parcel).
 */
package com.google.android.gms.internal.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.internal.contextmanager.zzbo;
import com.google.android.gms.internal.contextmanager.zzbq;
import com.google.android.gms.internal.contextmanager.zzc;
import com.google.android.gms.internal.contextmanager.zzcm;
import com.google.android.gms.internal.contextmanager.zzcp;
import com.google.android.gms.internal.contextmanager.zzct;
import com.google.android.gms.internal.contextmanager.zzj;
import com.google.android.gms.internal.contextmanager.zzz;

public abstract class zab extends Binder implements IInterface {

    // Selects which merged binder stub implementation handles incoming transactions.
    public final int $r8$classId;

    /**
     * Handles a checked user-range transaction for id 0; the returned boolean tells Binder whether
     * the code was understood.
     */
    public abstract boolean zaa(int i, Parcel parcel, Parcel parcel2);
    /**
     * Handles ids other than 0, 1 and 2; it takes the parcel first and the code second, and gets
     * no reply parcel.
     */
    public abstract boolean zza(Parcel parcel, int i);

    /**
     * Stores the dispatch id and registers this object under descriptor str, so
     * getInterfaceDescriptor returns str and enforceInterface checks incoming tokens against it.
     */
    public zab(int i, String str) {
        super();
        this.$r8$classId = i;
        attachInterface(this, str);
    }

    @Override
    public final IBinder asBinder() {
        // Every id returns the same object, since the stub is itself the binder.
        switch ($r8$classId) {
            case 0:
                return this;
            case 1:
                return this;
            case 2:
                return this;
            default:
                return this;
        }
    }

    @Override
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        switch ($r8$classId) {
            case 0:
                // 16777215 is IBinder.LAST_CALL_TRANSACTION. Codes above it are system
                // transactions, which Binder handles first; only if Binder declines does the hook
                // see them, with no token check.
                if (i > 16777215) {
                    if (super.onTransact(i, parcel, parcel2, i2)) {
                        return true;
                    }
                } else {
                    parcel.enforceInterface(getInterfaceDescriptor());
                }
                return zaa(i, parcel, parcel2);
            case 1:
                if (i > 16777215) {
                    if (super.onTransact(i, parcel, parcel2, i2)) {
                        return true;
                    }
                } else {
                    parcel.enforceInterface(getInterfaceDescriptor());
                }
                // Id 1 reaches the three-argument zza, which returns false unless a subclass
                // overrides it.
                return zza(i, parcel, parcel2);
            case 2:
                if (i > 16777215) {
                    if (super.onTransact(i, parcel, parcel2, i2)) {
                        return true;
                    }
                } else {
                    parcel.enforceInterface(getInterfaceDescriptor());
                }
                // Only the no-argument constructor sets id 2, and this cast requires that instance
                // to be a zzcp.
                zzcp pendingResult = (zzcp) this;
                switch (i) {
                    // Code 1 uses the pending status holder once and then clears it, so a repeated
                    // callback is only logged.
                    case 1:
                        Status status = (Status) zzc.zza(parcel, Status.CREATOR);
                        BaseImplementation.ResultHolder statusHolder = pendingResult.zza;
                        if (statusHolder == null) {
                            zzj.zza("ContextManagerPendingResult", "Unexpected callback to onStatusResult.");
                        } else {
                            statusHolder.setResult(status);
                            pendingResult.zza = null;
                        }
                        parcel2.writeNoException();
                        return true;
                    // Codes 2, 3, 5, 7 and 8 have no holder here, so their arguments are read from
                    // the parcel and the call is logged as unexpected.
                    case 2:
                        Status status2 = (Status) zzc.zza(parcel, Status.CREATOR);
                        DataHolder dataHolder = (DataHolder) zzc.zza(parcel, DataHolder.CREATOR);
                        DataHolder dataHolder2 = (DataHolder) zzc.zza(parcel, DataHolder.CREATOR);
                        zzj.zza("ContextManagerPendingResult", "Unexpected callback to onReadResult.");
                        parcel2.writeNoException();
                        return true;
                    case 3:
                        Status status3 = (Status) zzc.zza(parcel, Status.CREATOR);
                        zzct writeBatchResult = (zzct) zzc.zza(parcel, zzct.CREATOR);
                        zzj.zza("ContextManagerPendingResult", "Unexpected callback to onWriteBatchResult");
                        parcel2.writeNoException();
                        return true;
                    case 5:
                        Status status4 = (Status) zzc.zza(parcel, Status.CREATOR);
                        DataHolder dataHolder3 = (DataHolder) zzc.zza(parcel, DataHolder.CREATOR);
                        zzj.zza("ContextManagerPendingResult", "Unexpected callback to onStateResult");
                        parcel2.writeNoException();
                        return true;
                    case 6:
                        Status status5 = (Status) zzc.zza(parcel, Status.CREATOR);
                        zzz snapshot = (zzz) zzc.zza(parcel, zzz.CREATOR);
                        BaseImplementation.ResultHolder snapshotHolder = pendingResult.zzb;
                        if (snapshotHolder == null) {
                            zzj.zza("ContextManagerPendingResult", "Unexpected callback to onSnapshotResult");
                        } else {
                            // The status and snapshot are combined into one zzcm result, and as
                            // with code 1 the holder is cleared after one delivery.
                            snapshotHolder.setResult(new zzcm(status5, snapshot));
                            pendingResult.zzb = null;
                        }
                        parcel2.writeNoException();
                        return true;
                    case 7:
                        Status status6 = (Status) zzc.zza(parcel, Status.CREATOR);
                        zzbq fenceQueryResult = (zzbq) zzc.zza(parcel, zzbq.CREATOR);
                        zzj.zza("ContextManagerPendingResult", "Unexpected callback to onFenceQueryResult");
                        parcel2.writeNoException();
                        return true;
                    case 8:
                        Status status7 = (Status) zzc.zza(parcel, Status.CREATOR);
                        zzbo fenceEvaluateResult = (zzbo) zzc.zza(parcel, zzbo.CREATOR);
                        zzj.zza("ContextManagerPendingResult", "Unexpected callback to onFenceEvaluateResult");
                        parcel2.writeNoException();
                        return true;
                    // Codes not listed, such as 4, return false, so the caller's transact sees
                    // them as unhandled.
                    default:
                        return false;
                }
            default:
                if (i > 16777215) {
                    if (super.onTransact(i, parcel, parcel2, i2)) {
                        return true;
                    }
                } else {
                    parcel.enforceInterface(getInterfaceDescriptor());
                }
                return zza(parcel, i);
        }
    }

    /**
     * This default for the id 1 path declines every code.
     */
    public boolean zza(int i, Parcel parcel, Parcel parcel2) {
        return false;
    }

    /**
     * Sets id 2 without attaching an interface descriptor.
     */
    public zab() {
        super();
        this.$r8$classId = 2;
    }
}
