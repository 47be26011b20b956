/*
 * Provides one object that serves three callbacks, and the int given at construction picks which
 * of two behaviours apply runs. With classId 1, apply takes an SQLite database and lists the
 * transport contexts that still have events. With any other classId, apply serialises a
 * Crashlytics report to UTF-8 JSON bytes. processRegistrar does not look at classId and returns
 * the registrar's components.
 */
package com.google.firebase.components;

import android.database.sqlite.SQLiteDatabase;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore$$ExternalSyntheticLambda1;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.model.serialization.CrashlyticsReportJsonTransform;
import com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder$1;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.List;

public final class ComponentRegistrarProcessor$$ExternalSyntheticLambda0 implements SQLiteEventStore.Function, ComponentRegistrarProcessor, Transformer {

    /**
     * Selects the branch of apply and is fixed for the life of the object.
     */
    public final int classId;

    public ComponentRegistrarProcessor$$ExternalSyntheticLambda0(int i) {
        classId = i;
    }

    /**
     * Applies this function to the given argument.
     *
     * @param obj the function argument
     * @return the function result
     */
    @Override
    public final Object apply(Object obj) {
        // Only 1 selects the database query, and every other value, including 0, falls through to
        // report encoding.
        switch (classId) {
            case 1:
                SQLiteDatabase db = (SQLiteDatabase) obj;
                Encoding encoding = SQLiteEventStore.PROTOBUF_ENCODING;
                // The join with DISTINCT returns each context once, even when many events point at
                // it, and leaves out contexts with no events. The empty argument array matches the
                // query, which has no placeholders.
                return (List) SQLiteEventStore.tryWithCursor(db.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]), new SQLiteEventStore$$ExternalSyntheticLambda1());
            default:
                final CrashlyticsReport crashlyticsReport = (CrashlyticsReport) obj;
                // getClass() throws NullPointerException if the static field is null, so a missing
                // field fails here rather than later.
                DataTransportCrashlyticsReportSender.TRANSFORM.getClass();
                final JsonDataEncoderBuilder$1 jsonDataEncoder = CrashlyticsReportJsonTransform.CRASHLYTICS_REPORT_JSON_ENCODER;
                jsonDataEncoder.getClass();
                final StringWriter stringWriter = new StringWriter();
                // An IOException is ignored, and the bytes returned are whatever the writer holds
                // so far, possibly empty.
                try {
                    jsonDataEncoder.encode(crashlyticsReport, stringWriter);
                } catch (IOException ignored) {
                }
                return stringWriter.toString().getBytes(Charset.forName("UTF-8"));
        }
    }

    @Override
    public final List processRegistrar(ComponentRegistrar componentRegistrar) {
        return componentRegistrar.getComponents();
    }
}
