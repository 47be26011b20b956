package ixdavel.traffic.probe.input.v1;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

public final class ProbeService {
    private ProbeService() {
    }

    public static void registerAllExtensions(
            com.google.protobuf.ExtensionRegistryLite registry) {
    }

    public interface ProbeOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * <pre>
         * Timestamp when the Probe was taken.
         * Measured in milliseconds since January 1, 1970 (UTC).
         * </pre>
         *
         * <code>int64 timestamp_unix_utc_ms = 1;</code>
         */
        long getTimestampUnixUtcMs();

        /**
         * <pre>
         * Timezone offset applied to timestamp_unix_utc_ms.
         * </pre>
         *
         * <code>int32 timezone_offset_seconds = 2;</code>
         */
        int getTimezoneOffsetSeconds();

        /**
         * <pre>
         * Platform originator of the Probe.
         * </pre>
         *
         * <code>string originator_id = 3;</code>
         */
        java.lang.String getOriginatorId();

        /**
         * <pre>
         * Platform originator of the Probe.
         * </pre>
         *
         * <code>string originator_id = 3;</code>
         */
        com.google.protobuf.ByteString
                getOriginatorIdBytes();

        /**
         * <pre>
         * Optional software identifier which emitted the Probe.
         * </pre>
         *
         * <code>string software_id = 4;</code>
         */
        java.lang.String getSoftwareId();

        /**
         * <pre>
         * Optional software identifier which emitted the Probe.
         * </pre>
         *
         * <code>string software_id = 4;</code>
         */
        com.google.protobuf.ByteString
                getSoftwareIdBytes();

        /**
         * <pre>
         * Optional software version which emitted the Probe.
         * </pre>
         *
         * <code>string software_version = 5;</code>
         */
        java.lang.String getSoftwareVersion();

        /**
         * <pre>
         * Optional software version which emitted the Probe.
         * </pre>
         *
         * <code>string software_version = 5;</code>
         */
        com.google.protobuf.ByteString
                getSoftwareVersionBytes();

        /**
         * <pre>
         * Optional OS identifier which emitted the Probe.
         * </pre>
         *
         * <code>string os_id = 6;</code>
         */
        java.lang.String getOsId();

        /**
         * <pre>
         * Optional OS identifier which emitted the Probe.
         * </pre>
         *
         * <code>string os_id = 6;</code>
         */
        com.google.protobuf.ByteString
                getOsIdBytes();

        /**
         * <pre>
         * Optional session id of device_id.
         * </pre>
         *
         * <code>string session_id = 7;</code>
         */
        java.lang.String getSessionId();

        /**
         * <pre>
         * Optional session id of device_id.
         * </pre>
         *
         * <code>string session_id = 7;</code>
         */
        com.google.protobuf.ByteString
                getSessionIdBytes();

        /**
         * <pre>
         * Optional device identifier while capturing the probe.
         * </pre>
         *
         * <code>string device_id = 8;</code>
         */
        java.lang.String getDeviceId();

        /**
         * <pre>
         * Optional device identifier while capturing the probe.
         * </pre>
         *
         * <code>string device_id = 8;</code>
         */
        com.google.protobuf.ByteString
                getDeviceIdBytes();

        /**
         * <pre>
         * Latitude at which the Probe was taken.
         * </pre>
         *
         * <code>double latitude_in_degrees = 9;</code>
         */
        double getLatitudeInDegrees();

        /**
         * <pre>
         * Longitude at which the Probe was taken.
         * </pre>
         *
         * <code>double longitude_in_degrees = 10;</code>
         */
        double getLongitudeInDegrees();

        /**
         * <pre>
         * Optional instantaneous speed at which Probe was taken.
         * </pre>
         *
         * <code>.ixdavel.traffic.probe.input.v1.DoubleValue speed_in_mps = 11;</code>
         */
        boolean hasSpeedInMps();

        /**
         * <pre>
         * Optional instantaneous speed at which Probe was taken.
         * </pre>
         *
         * <code>.ixdavel.traffic.probe.input.v1.DoubleValue speed_in_mps = 11;</code>
         */
        DoubleValue getSpeedInMps();

        /**
         * <pre>
         * Optional heading in degrees.
         * </pre>
         *
         * <code>.ixdavel.traffic.probe.input.v1.DoubleValue heading_in_degrees = 12;</code>
         */
        boolean hasHeadingInDegrees();

        /**
         * <pre>
         * Optional heading in degrees.
         * </pre>
         *
         * <code>.ixdavel.traffic.probe.input.v1.DoubleValue heading_in_degrees = 12;</code>
         */
        DoubleValue getHeadingInDegrees();

        /**
         * <pre>
         * Optional horizontal accuracy in meters.
         * </pre>
         *
         * <code>.ixdavel.traffic.probe.input.v1.DoubleValue accuracy_horizontal_in_meters = 13;</code>
         */
        boolean hasAccuracyHorizontalInMeters();

        /**
         * <pre>
         * Optional horizontal accuracy in meters.
         * </pre>
         *
         * <code>.ixdavel.traffic.probe.input.v1.DoubleValue accuracy_horizontal_in_meters = 13;</code>
         */
        DoubleValue getAccuracyHorizontalInMeters();

        /**
         * <pre>
         * Optional vertical accuracy in meters.
         * </pre>
         *
         * <code>.ixdavel.traffic.probe.input.v1.DoubleValue accuracy_vertical_in_meters = 14;</code>
         */
        boolean hasAccuracyVerticalInMeters();

        /**
         * <pre>
         * Optional vertical accuracy in meters.
         * </pre>
         *
         * <code>.ixdavel.traffic.probe.input.v1.DoubleValue accuracy_vertical_in_meters = 14;</code>
         */
        DoubleValue getAccuracyVerticalInMeters();

        /**
         * <pre>
         * Optional sampling frequency for capturing Probes.
         * </pre>
         *
         * <code>.ixdavel.traffic.probe.input.v1.DoubleValue sampling_frequency_in_hz = 15;</code>
         */
        boolean hasSamplingFrequencyInHz();

        /**
         * <pre>
         * Optional sampling frequency for capturing Probes.
         * </pre>
         *
         * <code>.ixdavel.traffic.probe.input.v1.DoubleValue sampling_frequency_in_hz = 15;</code>
         */
        DoubleValue getSamplingFrequencyInHz();

        /**
         * <pre>
         * Optional altitude in meters.
         * </pre>
         *
         * <code>.ixdavel.traffic.probe.input.v1.DoubleValue altitude_in_meters = 16;</code>
         */
        boolean hasAltitudeInMeters();

        /**
         * <pre>
         * Optional altitude in meters.
         * </pre>
         *
         * <code>.ixdavel.traffic.probe.input.v1.DoubleValue altitude_in_meters = 16;</code>
         */
        DoubleValue getAltitudeInMeters();

        /**
         * <pre>
         * Created timestamp of how and when a probe entity is captured.
         * </pre>
         *
         * <code>int64 creation_timestamp_unix_utc_ms = 20;</code>
         */
        long getCreationTimestampUnixUtcMs();

        /**
         * <pre>
         * Created Time zone offset.
         * </pre>
         *
         * <code>int32 creation_timezone_offset_seconds = 21;</code>
         */
        int getCreationTimezoneOffsetSeconds();

        /**
         * <pre>
         * Optional map of additional data.
         * </pre>
         *
         * <code>map&lt;string, .ixdavel.traffic.probe.input.v1.Primitive&gt; additional_data = 23;</code>
         */
        int getAdditionalDataCount();

        /**
         * <pre>
         * Optional map of additional data.
         * </pre>
         *
         * <code>map&lt;string, .ixdavel.traffic.probe.input.v1.Primitive&gt; additional_data = 23;</code>
         */
        boolean containsAdditionalData(
                String key);

        /**
         * Use {@link #getAdditionalDataMap()} instead.
         */
        @Deprecated
        java.util.Map<String, Primitive>
        getAdditionalData();

        /**
         * <pre>
         * Optional map of additional data.
         * </pre>
         *
         * <code>map&lt;string, .ixdavel.traffic.probe.input.v1.Primitive&gt; additional_data = 23;</code>
         */
        java.util.Map<String, Primitive>
        getAdditionalDataMap();

        /**
         * <pre>
         * Optional map of additional data.
         * </pre>
         *
         * <code>map&lt;string, .ixdavel.traffic.probe.input.v1.Primitive&gt; additional_data = 23;</code>
         */

        Primitive getAdditionalDataOrDefault(
                String key,
                Primitive defaultValue);

        /**
         * <pre>
         * Optional map of additional data.
         * </pre>
         *
         * <code>map&lt;string, .ixdavel.traffic.probe.input.v1.Primitive&gt; additional_data = 23;</code>
         */

        Primitive getAdditionalDataOrThrow(
                String key);

        /**
         * <pre>
         * Preferred spelling for Probe's contents as version string.
         * </pre>
         *
         * <code>string telemetry_version = 24;</code>
         */
        java.lang.String getTelemetryVersion();

        /**
         * <pre>
         * Preferred spelling for Probe's contents as version string.
         * </pre>
         *
         * <code>string telemetry_version = 24;</code>
         */
        com.google.protobuf.ByteString
                getTelemetryVersionBytes();

        /**
         * <pre>
         * Optional map of tags.
         * </pre>
         *
         * <code>map&lt;string, string&gt; tags = 19;</code>
         */
        @Deprecated
        int getTagsCount();

        /**
         * <pre>
         * Optional map of tags.
         * </pre>
         *
         * <code>map&lt;string, string&gt; tags = 19;</code>
         */
        @Deprecated
        boolean containsTags(
                String key);

        /**
         * Use {@link #getTagsMap()} instead.
         */
        @Deprecated
        java.util.Map<String, String>
        getTags();

        /**
         * <pre>
         * Optional map of tags.
         * </pre>
         *
         * <code>map&lt;string, string&gt; tags = 19;</code>
         */
        @Deprecated
        java.util.Map<String, String>
        getTagsMap();

        /**
         * <pre>
         * Optional map of tags.
         * </pre>
         *
         * <code>map&lt;string, string&gt; tags = 19;</code>
         */
        @Deprecated

        String getTagsOrDefault(
                String key,
                String defaultValue);

        /**
         * <pre>
         * Optional map of tags.
         * </pre>
         *
         * <code>map&lt;string, string&gt; tags = 19;</code>
         */
        @Deprecated

        String getTagsOrThrow(
                String key);
    }

    /**
     * Protobuf type {@code ixdavel.traffic.probe.input.v1.Probe}
     */
    public static final class Probe extends
            com.google.protobuf.GeneratedMessageLite<Probe, Probe.Builder> implements
            ProbeOrBuilder {
        private Probe() {
            additionalData_ = com.google.protobuf.MapFieldLite.emptyMapField();
            tags_ = com.google.protobuf.MapFieldLite.emptyMapField();
            originatorId_ = "";
            softwareId_ = "";
            softwareVersion_ = "";
            osId_ = "";
            sessionId_ = "";
            deviceId_ = "";
            telemetryVersion_ = "";
        }

        private int bitField0_;
        public static final int TIMESTAMP_UNIX_UTC_MS_FIELD_NUMBER = 1;
        private long timestampUnixUtcMs_;

        /**
         * <pre>
         * Timestamp when the Probe was taken.
         * Measured in milliseconds since January 1, 1970 (UTC).
         * </pre>
         *
         * <code>int64 timestamp_unix_utc_ms = 1;</code>
         */
        @Override

        public long getTimestampUnixUtcMs() {
            return timestampUnixUtcMs_;
        }

        /**
         * <pre>
         * Timestamp when the Probe was taken.
         * Measured in milliseconds since January 1, 1970 (UTC).
         * </pre>
         *
         * <code>int64 timestamp_unix_utc_ms = 1;</code>
         *
         * @param value The timestampUnixUtcMs to set.
         */
        private void setTimestampUnixUtcMs(long value) {

            timestampUnixUtcMs_ = value;
        }

        /**
         * <pre>
         * Timestamp when the Probe was taken.
         * Measured in milliseconds since January 1, 1970 (UTC).
         * </pre>
         *
         * <code>int64 timestamp_unix_utc_ms = 1;</code>
         */
        private void clearTimestampUnixUtcMs() {

            timestampUnixUtcMs_ = 0L;
        }

        public static final int TIMEZONE_OFFSET_SECONDS_FIELD_NUMBER = 2;
        private int timezoneOffsetSeconds_;

        /**
         * <pre>
         * Timezone offset applied to timestamp_unix_utc_ms.
         * </pre>
         *
         * <code>int32 timezone_offset_seconds = 2;</code>
         */
        @Override

        public int getTimezoneOffsetSeconds() {
            return timezoneOffsetSeconds_;
        }

        /**
         * <pre>
         * Timezone offset applied to timestamp_unix_utc_ms.
         * </pre>
         *
         * <code>int32 timezone_offset_seconds = 2;</code>
         *
         * @param value The timezoneOffsetSeconds to set.
         */
        private void setTimezoneOffsetSeconds(int value) {

            timezoneOffsetSeconds_ = value;
        }

        /**
         * <pre>
         * Timezone offset applied to timestamp_unix_utc_ms.
         * </pre>
         *
         * <code>int32 timezone_offset_seconds = 2;</code>
         */
        private void clearTimezoneOffsetSeconds() {

            timezoneOffsetSeconds_ = 0;
        }

        public static final int ORIGINATOR_ID_FIELD_NUMBER = 3;
        private String originatorId_;

        /**
         * <pre>
         * Platform originator of the Probe.
         * </pre>
         *
         * <code>string originator_id = 3;</code>
         */
        @Override

        public java.lang.String getOriginatorId() {
            return originatorId_;
        }

        /**
         * <pre>
         * Platform originator of the Probe.
         * </pre>
         *
         * <code>string originator_id = 3;</code>
         */
        @Override

        public com.google.protobuf.ByteString
        getOriginatorIdBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(originatorId_);
        }

        /**
         * <pre>
         * Platform originator of the Probe.
         * </pre>
         *
         * <code>string originator_id = 3;</code>
         *
         * @param value The originatorId to set.
         */
        private void setOriginatorId(
                java.lang.String value) {
            value.getClass();

            originatorId_ = value;
        }

        /**
         * <pre>
         * Platform originator of the Probe.
         * </pre>
         *
         * <code>string originator_id = 3;</code>
         */
        private void clearOriginatorId() {

            originatorId_ = getDefaultInstance().getOriginatorId();
        }

        /**
         * <pre>
         * Platform originator of the Probe.
         * </pre>
         *
         * <code>string originator_id = 3;</code>
         *
         * @param value The bytes for originatorId to set.
         */
        private void setOriginatorIdBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            originatorId_ = value.toStringUtf8();

        }

        public static final int SOFTWARE_ID_FIELD_NUMBER = 4;
        private String softwareId_;

        /**
         * <pre>
         * Optional software identifier which emitted the Probe.
         * </pre>
         *
         * <code>string software_id = 4;</code>
         */
        @Override

        public java.lang.String getSoftwareId() {
            return softwareId_;
        }

        /**
         * <pre>
         * Optional software identifier which emitted the Probe.
         * </pre>
         *
         * <code>string software_id = 4;</code>
         */
        @Override

        public com.google.protobuf.ByteString
        getSoftwareIdBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(softwareId_);
        }

        /**
         * <pre>
         * Optional software identifier which emitted the Probe.
         * </pre>
         *
         * <code>string software_id = 4;</code>
         *
         * @param value The softwareId to set.
         */
        private void setSoftwareId(
                java.lang.String value) {
            value.getClass();

            softwareId_ = value;
        }

        /**
         * <pre>
         * Optional software identifier which emitted the Probe.
         * </pre>
         *
         * <code>string software_id = 4;</code>
         */
        private void clearSoftwareId() {

            softwareId_ = getDefaultInstance().getSoftwareId();
        }

        /**
         * <pre>
         * Optional software identifier which emitted the Probe.
         * </pre>
         *
         * <code>string software_id = 4;</code>
         *
         * @param value The bytes for softwareId to set.
         */
        private void setSoftwareIdBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            softwareId_ = value.toStringUtf8();

        }

        public static final int SOFTWARE_VERSION_FIELD_NUMBER = 5;
        private String softwareVersion_;

        /**
         * <pre>
         * Optional software version which emitted the Probe.
         * </pre>
         *
         * <code>string software_version = 5;</code>
         */
        @Override

        public java.lang.String getSoftwareVersion() {
            return softwareVersion_;
        }

        /**
         * <pre>
         * Optional software version which emitted the Probe.
         * </pre>
         *
         * <code>string software_version = 5;</code>
         */
        @Override

        public com.google.protobuf.ByteString
        getSoftwareVersionBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(softwareVersion_);
        }

        /**
         * <pre>
         * Optional software version which emitted the Probe.
         * </pre>
         *
         * <code>string software_version = 5;</code>
         *
         * @param value The softwareVersion to set.
         */
        private void setSoftwareVersion(
                java.lang.String value) {
            value.getClass();

            softwareVersion_ = value;
        }

        /**
         * <pre>
         * Optional software version which emitted the Probe.
         * </pre>
         *
         * <code>string software_version = 5;</code>
         */
        private void clearSoftwareVersion() {

            softwareVersion_ = getDefaultInstance().getSoftwareVersion();
        }

        /**
         * <pre>
         * Optional software version which emitted the Probe.
         * </pre>
         *
         * <code>string software_version = 5;</code>
         *
         * @param value The bytes for softwareVersion to set.
         */
        private void setSoftwareVersionBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            softwareVersion_ = value.toStringUtf8();

        }

        public static final int OS_ID_FIELD_NUMBER = 6;
        private String osId_;

        /**
         * <pre>
         * Optional OS identifier which emitted the Probe.
         * </pre>
         *
         * <code>string os_id = 6;</code>
         */
        @Override

        public java.lang.String getOsId() {
            return osId_;
        }

        /**
         * <pre>
         * Optional OS identifier which emitted the Probe.
         * </pre>
         *
         * <code>string os_id = 6;</code>
         */
        @Override

        public com.google.protobuf.ByteString
        getOsIdBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(osId_);
        }

        /**
         * <pre>
         * Optional OS identifier which emitted the Probe.
         * </pre>
         *
         * <code>string os_id = 6;</code>
         *
         * @param value The osId to set.
         */
        private void setOsId(
                java.lang.String value) {
            value.getClass();

            osId_ = value;
        }

        /**
         * <pre>
         * Optional OS identifier which emitted the Probe.
         * </pre>
         *
         * <code>string os_id = 6;</code>
         */
        private void clearOsId() {

            osId_ = getDefaultInstance().getOsId();
        }

        /**
         * <pre>
         * Optional OS identifier which emitted the Probe.
         * </pre>
         *
         * <code>string os_id = 6;</code>
         *
         * @param value The bytes for osId to set.
         */
        private void setOsIdBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            osId_ = value.toStringUtf8();

        }

        public static final int SESSION_ID_FIELD_NUMBER = 7;
        private String sessionId_;

        /**
         * <pre>
         * Optional session id of device_id.
         * </pre>
         *
         * <code>string session_id = 7;</code>
         */
        @Override

        public java.lang.String getSessionId() {
            return sessionId_;
        }

        /**
         * <pre>
         * Optional session id of device_id.
         * </pre>
         *
         * <code>string session_id = 7;</code>
         */
        @Override

        public com.google.protobuf.ByteString
        getSessionIdBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(sessionId_);
        }

        /**
         * <pre>
         * Optional session id of device_id.
         * </pre>
         *
         * <code>string session_id = 7;</code>
         *
         * @param value The sessionId to set.
         */
        private void setSessionId(
                java.lang.String value) {
            value.getClass();

            sessionId_ = value;
        }

        /**
         * <pre>
         * Optional session id of device_id.
         * </pre>
         *
         * <code>string session_id = 7;</code>
         */
        private void clearSessionId() {

            sessionId_ = getDefaultInstance().getSessionId();
        }

        /**
         * <pre>
         * Optional session id of device_id.
         * </pre>
         *
         * <code>string session_id = 7;</code>
         *
         * @param value The bytes for sessionId to set.
         */
        private void setSessionIdBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            sessionId_ = value.toStringUtf8();

        }

        public static final int DEVICE_ID_FIELD_NUMBER = 8;
        private String deviceId_;

        /**
         * <pre>
         * Optional device identifier while capturing the probe.
         * </pre>
         *
         * <code>string device_id = 8;</code>
         */
        @Override

        public java.lang.String getDeviceId() {
            return deviceId_;
        }

        /**
         * <pre>
         * Optional device identifier while capturing the probe.
         * </pre>
         *
         * <code>string device_id = 8;</code>
         */
        @Override

        public com.google.protobuf.ByteString
        getDeviceIdBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(deviceId_);
        }

        /**
         * <pre>
         * Optional device identifier while capturing the probe.
         * </pre>
         *
         * <code>string device_id = 8;</code>
         *
         * @param value The deviceId to set.
         */
        private void setDeviceId(
                java.lang.String value) {
            value.getClass();

            deviceId_ = value;
        }

        /**
         * <pre>
         * Optional device identifier while capturing the probe.
         * </pre>
         *
         * <code>string device_id = 8;</code>
         */
        private void clearDeviceId() {

            deviceId_ = getDefaultInstance().getDeviceId();
        }

        /**
         * <pre>
         * Optional device identifier while capturing the probe.
         * </pre>
         *
         * <code>string device_id = 8;</code>
         *
         * @param value The bytes for deviceId to set.
         */
        private void setDeviceIdBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            deviceId_ = value.toStringUtf8();

        }

        public static final int LATITUDE_IN_DEGREES_FIELD_NUMBER = 9;
        private double latitudeInDegrees_;

        /**
         * <pre>
         * Latitude at which the Probe was taken.
         * </pre>
         *
         * <code>double latitude_in_degrees = 9;</code>
         */
        @Override

        public double getLatitudeInDegrees() {
            return latitudeInDegrees_;
        }

        /**
         * <pre>
         * Latitude at which the Probe was taken.
         * </pre>
         *
         * <code>double latitude_in_degrees = 9;</code>
         *
         * @param value The latitudeInDegrees to set.
         */
        private void setLatitudeInDegrees(double value) {

            latitudeInDegrees_ = value;
        }

        /**
         * <pre>
         * Latitude at which the Probe was taken.
         * </pre>
         *
         * <code>double latitude_in_degrees = 9;</code>
         */
        private void clearLatitudeInDegrees() {

            latitudeInDegrees_ = 0.0D;
        }

        public static final int LONGITUDE_IN_DEGREES_FIELD_NUMBER = 10;
        private double longitudeInDegrees_;

        /**
         * <pre>
         * Longitude at which the Probe was taken.
         * </pre>
         *
         * <code>double longitude_in_degrees = 10;</code>
         */
        @Override

        public double getLongitudeInDegrees() {
            return longitudeInDegrees_;
        }

        /**
         * <pre>
         * Longitude at which the Probe was taken.
         * </pre>
         *
         * <code>double longitude_in_degrees = 10;</code>
         *
         * @param value The longitudeInDegrees to set.
         */
        private void setLongitudeInDegrees(double value) {

            longitudeInDegrees_ = value;
        }

        /**
         * <pre>
         * Longitude at which the Probe was taken.
         * </pre>
         *
         * <code>double longitude_in_degrees = 10;</code>
         */
        private void clearLongitudeInDegrees() {

            longitudeInDegrees_ = 0.0D;
        }

        public static final int SPEED_IN_MPS_FIELD_NUMBER = 11;
        private DoubleValue speedInMps_;

        /**
         * <pre>
         * Optional instantaneous speed at which Probe was taken.
         * </pre>
         *
         * <code>.ixdavel.traffic.probe.input.v1.DoubleValue speed_in_mps = 11;</code>
         */
        @Override
        public boolean hasSpeedInMps() {
            return ((bitField0_ & 1) != 0);
        }

        /**
         * <pre>
         * Optional instantaneous speed at which Probe was taken.
         * </pre>
         *
         * <code>.ixdavel.traffic.probe.input.v1.DoubleValue speed_in_mps = 11;</code>
         */
        @Override

        public DoubleValue getSpeedInMps() {
            return speedInMps_ == null ? DoubleValue.getDefaultInstance() : speedInMps_;
        }

        /**
         * <pre>
         * Optional instantaneous speed at which Probe was taken.
         * </pre>
         *
         * <code>.ixdavel.traffic.probe.input.v1.DoubleValue speed_in_mps = 11;</code>
         */
        private void setSpeedInMps(DoubleValue value) {
            value.getClass();
            speedInMps_ = value;
            bitField0_ |= 0x00000001;
        }

        /**
         * <pre>
         * Optional instantaneous speed at which Probe was taken.
         * </pre>
         *
         * <code>.ixdavel.traffic.probe.input.v1.DoubleValue speed_in_mps = 11;</code>
         */
        @SuppressWarnings("ReferenceEquality")
        private void mergeSpeedInMps(DoubleValue value) {
            value.getClass();
            if (speedInMps_ != null &&
                    speedInMps_ != DoubleValue.getDefaultInstance()) {
                speedInMps_ =
                        DoubleValue.newBuilder(speedInMps_).mergeFrom(value).buildPartial();
            } else {
                speedInMps_ = value;
            }
            bitField0_ |= 0x00000001;
        }

        /**
         * <pre>
         * Optional instantaneous speed at which Probe was taken.
         * </pre>
         *
         * <code>.ixdavel.traffic.probe.input.v1.DoubleValue speed_in_mps = 11;</code>
         */
        private void clearSpeedInMps() {
            speedInMps_ = null;
            bitField0_ = (bitField0_ & ~0x00000001);
        }

        public static final int HEADING_IN_DEGREES_FIELD_NUMBER = 12;
        private DoubleValue headingInDegrees_;

        /**
         * <pre>
         * Optional heading in degrees.
         * </pre>
         *
         * <code>.ixdavel.traffic.probe.input.v1.DoubleValue heading_in_degrees = 12;</code>
         */
        @Override
        public boolean hasHeadingInDegrees() {
            return ((bitField0_ & 2) != 0);
        }

        /**
         * <pre>
         * Optional heading in degrees.
         * </pre>
         *
         * <code>.ixdavel.traffic.probe.input.v1.DoubleValue heading_in_degrees = 12;</code>
         */
        @Override

        public DoubleValue getHeadingInDegrees() {
            return headingInDegrees_ == null ? DoubleValue.getDefaultInstance() : headingInDegrees_;
        }

        /**
         * <pre>
         * Optional heading in degrees.
         * </pre>
         *
         * <code>.ixdavel.traffic.probe.input.v1.DoubleValue heading_in_degrees = 12;</code>
         */
        private void setHeadingInDegrees(DoubleValue value) {
            value.getClass();
            headingInDegrees_ = value;
            bitField0_ |= 0x00000002;
        }

        /**
         * <pre>
         * Optional heading in degrees.
         * </pre>
         *
         * <code>.ixdavel.traffic.probe.input.v1.DoubleValue heading_in_degrees = 12;</code>
         */
        @SuppressWarnings("ReferenceEquality")
        private void mergeHeadingInDegrees(DoubleValue value) {
            value.getClass();
            if (headingInDegrees_ != null &&
                    headingInDegrees_ != DoubleValue.getDefaultInstance()) {
                headingInDegrees_ =
                        DoubleValue.newBuilder(headingInDegrees_).mergeFrom(value).buildPartial();
            } else {
                headingInDegrees_ = value;
            }
            bitField0_ |= 0x00000002;
        }

        /**
         * <pre>
         * Optional heading in degrees.
         * </pre>
         *
         * <code>.ixdavel.traffic.probe.input.v1.DoubleValue heading_in_degrees = 12;</code>
         */
        private void clearHeadingInDegrees() {
            headingInDegrees_ = null;
            bitField0_ = (bitField0_ & ~0x00000002);
        }

        public static final int ACCURACY_HORIZONTAL_IN_METERS_FIELD_NUMBER = 13;
        private DoubleValue accuracyHorizontalInMeters_;

        /**
         * <pre>
         * Optional horizontal accuracy in meters.
         * </pre>
         *
         * <code>.ixdavel.traffic.probe.input.v1.DoubleValue accuracy_horizontal_in_meters = 13;</code>
         */
        @Override
        public boolean hasAccuracyHorizontalInMeters() {
            return ((bitField0_ & 4) != 0);
        }

        /**
         * <pre>
         * Optional horizontal accuracy in meters.
         * </pre>
         *
         * <code>.ixdavel.traffic.probe.input.v1.DoubleValue accuracy_horizontal_in_meters = 13;</code>
         */
        @Override

        public DoubleValue getAccuracyHorizontalInMeters() {
            return accuracyHorizontalInMeters_ == null ? DoubleValue.getDefaultInstance() : accuracyHorizontalInMeters_;
        }

        /**
         * <pre>
         * Optional horizontal accuracy in meters.
         * </pre>
         *
         * <code>.ixdavel.traffic.probe.input.v1.DoubleValue accuracy_horizontal_in_meters = 13;</code>
         */
        private void setAccuracyHorizontalInMeters(DoubleValue value) {
            value.getClass();
            accuracyHorizontalInMeters_ = value;
            bitField0_ |= 0x00000004;
        }

        /**
         * <pre>
         * Optional horizontal accuracy in meters.
         * </pre>
         *
         * <code>.ixdavel.traffic.probe.input.v1.DoubleValue accuracy_horizontal_in_meters = 13;</code>
         */
        @SuppressWarnings("ReferenceEquality")
        private void mergeAccuracyHorizontalInMeters(DoubleValue value) {
            value.getClass();
            if (accuracyHorizontalInMeters_ != null &&
                    accuracyHorizontalInMeters_ != DoubleValue.getDefaultInstance()) {
                accuracyHorizontalInMeters_ =
                        DoubleValue.newBuilder(accuracyHorizontalInMeters_).mergeFrom(value).buildPartial();
            } else {
                accuracyHorizontalInMeters_ = value;
            }
            bitField0_ |= 0x00000004;
        }

        /**
         * <pre>
         * Optional horizontal accuracy in meters.
         * </pre>
         *
         * <code>.ixdavel.traffic.probe.input.v1.DoubleValue accuracy_horizontal_in_meters = 13;</code>
         */
        private void clearAccuracyHorizontalInMeters() {
            accuracyHorizontalInMeters_ = null;
            bitField0_ = (bitField0_ & ~0x00000004);
        }

        public static final int ACCURACY_VERTICAL_IN_METERS_FIELD_NUMBER = 14;
        private DoubleValue accuracyVerticalInMeters_;

        /**
         * <pre>
         * Optional vertical accuracy in meters.
         * </pre>
         *
         * <code>.ixdavel.traffic.probe.input.v1.DoubleValue accuracy_vertical_in_meters = 14;</code>
         */
        @Override
        public boolean hasAccuracyVerticalInMeters() {
            return ((bitField0_ & 8) != 0);
        }

        /**
         * <pre>
         * Optional vertical accuracy in meters.
         * </pre>
         *
         * <code>.ixdavel.traffic.probe.input.v1.DoubleValue accuracy_vertical_in_meters = 14;</code>
         */
        @Override

        public DoubleValue getAccuracyVerticalInMeters() {
            return accuracyVerticalInMeters_ == null ? DoubleValue.getDefaultInstance() : accuracyVerticalInMeters_;
        }

        /**
         * <pre>
         * Optional vertical accuracy in meters.
         * </pre>
         *
         * <code>.ixdavel.traffic.probe.input.v1.DoubleValue accuracy_vertical_in_meters = 14;</code>
         */
        private void setAccuracyVerticalInMeters(DoubleValue value) {
            value.getClass();
            accuracyVerticalInMeters_ = value;
            bitField0_ |= 0x00000008;
        }

        /**
         * <pre>
         * Optional vertical accuracy in meters.
         * </pre>
         *
         * <code>.ixdavel.traffic.probe.input.v1.DoubleValue accuracy_vertical_in_meters = 14;</code>
         */
        @SuppressWarnings("ReferenceEquality")
        private void mergeAccuracyVerticalInMeters(DoubleValue value) {
            value.getClass();
            if (accuracyVerticalInMeters_ != null &&
                    accuracyVerticalInMeters_ != DoubleValue.getDefaultInstance()) {
                accuracyVerticalInMeters_ =
                        DoubleValue.newBuilder(accuracyVerticalInMeters_).mergeFrom(value).buildPartial();
            } else {
                accuracyVerticalInMeters_ = value;
            }
            bitField0_ |= 0x00000008;
        }

        /**
         * <pre>
         * Optional vertical accuracy in meters.
         * </pre>
         *
         * <code>.ixdavel.traffic.probe.input.v1.DoubleValue accuracy_vertical_in_meters = 14;</code>
         */
        private void clearAccuracyVerticalInMeters() {
            accuracyVerticalInMeters_ = null;
            bitField0_ = (bitField0_ & ~0x00000008);
        }

        public static final int SAMPLING_FREQUENCY_IN_HZ_FIELD_NUMBER = 15;
        private DoubleValue samplingFrequencyInHz_;

        /**
         * <pre>
         * Optional sampling frequency for capturing Probes.
         * </pre>
         *
         * <code>.ixdavel.traffic.probe.input.v1.DoubleValue sampling_frequency_in_hz = 15;</code>
         */
        @Override
        public boolean hasSamplingFrequencyInHz() {
            return ((bitField0_ & 16) != 0);
        }

        /**
         * <pre>
         * Optional sampling frequency for capturing Probes.
         * </pre>
         *
         * <code>.ixdavel.traffic.probe.input.v1.DoubleValue sampling_frequency_in_hz = 15;</code>
         */
        @Override

        public DoubleValue getSamplingFrequencyInHz() {
            return samplingFrequencyInHz_ == null ? DoubleValue.getDefaultInstance() : samplingFrequencyInHz_;
        }

        /**
         * <pre>
         * Optional sampling frequency for capturing Probes.
         * </pre>
         *
         * <code>.ixdavel.traffic.probe.input.v1.DoubleValue sampling_frequency_in_hz = 15;</code>
         */
        private void setSamplingFrequencyInHz(DoubleValue value) {
            value.getClass();
            samplingFrequencyInHz_ = value;
            bitField0_ |= 0x00000010;
        }

        /**
         * <pre>
         * Optional sampling frequency for capturing Probes.
         * </pre>
         *
         * <code>.ixdavel.traffic.probe.input.v1.DoubleValue sampling_frequency_in_hz = 15;</code>
         */
        @SuppressWarnings("ReferenceEquality")
        private void mergeSamplingFrequencyInHz(DoubleValue value) {
            value.getClass();
            if (samplingFrequencyInHz_ != null &&
                    samplingFrequencyInHz_ != DoubleValue.getDefaultInstance()) {
                samplingFrequencyInHz_ =
                        DoubleValue.newBuilder(samplingFrequencyInHz_).mergeFrom(value).buildPartial();
            } else {
                samplingFrequencyInHz_ = value;
            }
            bitField0_ |= 0x00000010;
        }

        /**
         * <pre>
         * Optional sampling frequency for capturing Probes.
         * </pre>
         *
         * <code>.ixdavel.traffic.probe.input.v1.DoubleValue sampling_frequency_in_hz = 15;</code>
         */
        private void clearSamplingFrequencyInHz() {
            samplingFrequencyInHz_ = null;
            bitField0_ = (bitField0_ & ~0x00000010);
        }

        public static final int ALTITUDE_IN_METERS_FIELD_NUMBER = 16;
        private DoubleValue altitudeInMeters_;

        /**
         * <pre>
         * Optional altitude in meters.
         * </pre>
         *
         * <code>.ixdavel.traffic.probe.input.v1.DoubleValue altitude_in_meters = 16;</code>
         */
        @Override
        public boolean hasAltitudeInMeters() {
            return ((bitField0_ & 32) != 0);
        }

        /**
         * <pre>
         * Optional altitude in meters.
         * </pre>
         *
         * <code>.ixdavel.traffic.probe.input.v1.DoubleValue altitude_in_meters = 16;</code>
         */
        @Override

        public DoubleValue getAltitudeInMeters() {
            return altitudeInMeters_ == null ? DoubleValue.getDefaultInstance() : altitudeInMeters_;
        }

        /**
         * <pre>
         * Optional altitude in meters.
         * </pre>
         *
         * <code>.ixdavel.traffic.probe.input.v1.DoubleValue altitude_in_meters = 16;</code>
         */
        private void setAltitudeInMeters(DoubleValue value) {
            value.getClass();
            altitudeInMeters_ = value;
            bitField0_ |= 0x00000020;
        }

        /**
         * <pre>
         * Optional altitude in meters.
         * </pre>
         *
         * <code>.ixdavel.traffic.probe.input.v1.DoubleValue altitude_in_meters = 16;</code>
         */
        @SuppressWarnings("ReferenceEquality")
        private void mergeAltitudeInMeters(DoubleValue value) {
            value.getClass();
            if (altitudeInMeters_ != null &&
                    altitudeInMeters_ != DoubleValue.getDefaultInstance()) {
                altitudeInMeters_ =
                        DoubleValue.newBuilder(altitudeInMeters_).mergeFrom(value).buildPartial();
            } else {
                altitudeInMeters_ = value;
            }
            bitField0_ |= 0x00000020;
        }

        /**
         * <pre>
         * Optional altitude in meters.
         * </pre>
         *
         * <code>.ixdavel.traffic.probe.input.v1.DoubleValue altitude_in_meters = 16;</code>
         */
        private void clearAltitudeInMeters() {
            altitudeInMeters_ = null;
            bitField0_ = (bitField0_ & ~0x00000020);
        }

        public static final int TAGS_FIELD_NUMBER = 19;
        public static final class TagsDefaultEntryHolder {
            static final com.google.protobuf.MapEntryLite<
                    String, String> defaultEntry =
                    com.google.protobuf.MapEntryLite
                    .<String, String>newDefaultInstance(
                            com.google.protobuf.WireFormat.FieldType.STRING,
                            "",
                            com.google.protobuf.WireFormat.FieldType.STRING,
                            "");

            private TagsDefaultEntryHolder() {
            }
        }

        private com.google.protobuf.MapFieldLite<
                String, String> tags_;

        private com.google.protobuf.MapFieldLite<String, String>
        internalGetTags() {
            return tags_;
        }

        private com.google.protobuf.MapFieldLite<String, String>
        internalGetMutableTags() {
            if (!tags_.isMutable()) {
                tags_ = tags_.mutableCopy();
            }
            return tags_;
        }

        @Override
        @Deprecated
        public int getTagsCount() {
            return internalGetTags().size();
        }

        /**
         * <pre>
         * Optional map of tags.
         * </pre>
         *
         * <code>map&lt;string, string&gt; tags = 19;</code>
         */
        @Override
        @Deprecated
        public boolean containsTags(
                String key) {
            key.getClass();
            return internalGetTags().containsKey(key);
        }

        /**
         * Use {@link #getTagsMap()} instead.
         */
        @Override
        @Deprecated
        public java.util.Map<String, String> getTags() {
            return getTagsMap();
        }

        /**
         * <pre>
         * Optional map of tags.
         * </pre>
         *
         * <code>map&lt;string, string&gt; tags = 19;</code>
         */
        @Override
        @Deprecated

        public java.util.Map<String, String> getTagsMap() {
            return java.util.Collections.unmodifiableMap(
                    internalGetTags());
        }

        /**
         * <pre>
         * Optional map of tags.
         * </pre>
         *
         * <code>map&lt;string, string&gt; tags = 19;</code>
         */
        @Override
        @Deprecated

        public String getTagsOrDefault(
                String key,
                String defaultValue) {
            key.getClass();
            com.google.protobuf.MapFieldLite<String, String>
                    map = internalGetTags();
            return map.containsKey(key) ? map.get(key) : defaultValue;
        }

        /**
         * <pre>
         * Optional map of tags.
         * </pre>
         *
         * <code>map&lt;string, string&gt; tags = 19;</code>
         */
        @Override
        @Deprecated

        public String getTagsOrThrow(
                String key) {
            key.getClass();
            com.google.protobuf.MapFieldLite<String, String>
                    map = internalGetTags();
            if (!map.containsKey(key)) {
                throw new IllegalArgumentException();
            }
            return map.get(key);
        }

        private java.util.Map<String, String>
        getMutableTagsMap() {
            return internalGetMutableTags();
        }

        public static final int CREATION_TIMESTAMP_UNIX_UTC_MS_FIELD_NUMBER = 20;
        private long creationTimestampUnixUtcMs_;

        /**
         * <pre>
         * Created timestamp of how and when a probe entity is captured.
         * </pre>
         *
         * <code>int64 creation_timestamp_unix_utc_ms = 20;</code>
         */
        @Override

        public long getCreationTimestampUnixUtcMs() {
            return creationTimestampUnixUtcMs_;
        }

        /**
         * <pre>
         * Created timestamp of how and when a probe entity is captured.
         * </pre>
         *
         * <code>int64 creation_timestamp_unix_utc_ms = 20;</code>
         *
         * @param value The creationTimestampUnixUtcMs to set.
         */
        private void setCreationTimestampUnixUtcMs(long value) {

            creationTimestampUnixUtcMs_ = value;
        }

        /**
         * <pre>
         * Created timestamp of how and when a probe entity is captured.
         * </pre>
         *
         * <code>int64 creation_timestamp_unix_utc_ms = 20;</code>
         */
        private void clearCreationTimestampUnixUtcMs() {

            creationTimestampUnixUtcMs_ = 0L;
        }

        public static final int CREATION_TIMEZONE_OFFSET_SECONDS_FIELD_NUMBER = 21;
        private int creationTimezoneOffsetSeconds_;

        /**
         * <pre>
         * Created Time zone offset.
         * </pre>
         *
         * <code>int32 creation_timezone_offset_seconds = 21;</code>
         */
        @Override

        public int getCreationTimezoneOffsetSeconds() {
            return creationTimezoneOffsetSeconds_;
        }

        /**
         * <pre>
         * Created Time zone offset.
         * </pre>
         *
         * <code>int32 creation_timezone_offset_seconds = 21;</code>
         *
         * @param value The creationTimezoneOffsetSeconds to set.
         */
        private void setCreationTimezoneOffsetSeconds(int value) {

            creationTimezoneOffsetSeconds_ = value;
        }

        /**
         * <pre>
         * Created Time zone offset.
         * </pre>
         *
         * <code>int32 creation_timezone_offset_seconds = 21;</code>
         */
        private void clearCreationTimezoneOffsetSeconds() {

            creationTimezoneOffsetSeconds_ = 0;
        }

        public static final int ADDITIONAL_DATA_FIELD_NUMBER = 23;
        public static final class AdditionalDataDefaultEntryHolder {
            static final com.google.protobuf.MapEntryLite<
                    String, Primitive> defaultEntry =
                    com.google.protobuf.MapEntryLite
                    .<String, Primitive>newDefaultInstance(
                            com.google.protobuf.WireFormat.FieldType.STRING,
                            "",
                            com.google.protobuf.WireFormat.FieldType.MESSAGE,
                            Primitive.getDefaultInstance());

            private AdditionalDataDefaultEntryHolder() {
            }
        }

        private com.google.protobuf.MapFieldLite<
                String, Primitive> additionalData_;

        private com.google.protobuf.MapFieldLite<String, Primitive>
        internalGetAdditionalData() {
            return additionalData_;
        }

        private com.google.protobuf.MapFieldLite<String, Primitive>
        internalGetMutableAdditionalData() {
            if (!additionalData_.isMutable()) {
                additionalData_ = additionalData_.mutableCopy();
            }
            return additionalData_;
        }

        @Override

        public int getAdditionalDataCount() {
            return internalGetAdditionalData().size();
        }

        /**
         * <pre>
         * Optional map of additional data.
         * </pre>
         *
         * <code>map&lt;string, .ixdavel.traffic.probe.input.v1.Primitive&gt; additional_data = 23;</code>
         */
        @Override

        public boolean containsAdditionalData(
                String key) {
            key.getClass();
            return internalGetAdditionalData().containsKey(key);
        }

        /**
         * Use {@link #getAdditionalDataMap()} instead.
         */
        @Override
        @Deprecated
        public java.util.Map<String, Primitive> getAdditionalData() {
            return getAdditionalDataMap();
        }

        /**
         * <pre>
         * Optional map of additional data.
         * </pre>
         *
         * <code>map&lt;string, .ixdavel.traffic.probe.input.v1.Primitive&gt; additional_data = 23;</code>
         */
        @Override

        public java.util.Map<String, Primitive> getAdditionalDataMap() {
            return java.util.Collections.unmodifiableMap(
                    internalGetAdditionalData());
        }

        /**
         * <pre>
         * Optional map of additional data.
         * </pre>
         *
         * <code>map&lt;string, .ixdavel.traffic.probe.input.v1.Primitive&gt; additional_data = 23;</code>
         */
        @Override

        public Primitive getAdditionalDataOrDefault(
                String key,
                Primitive defaultValue) {
            key.getClass();
            com.google.protobuf.MapFieldLite<String, Primitive>
                    map = internalGetAdditionalData();
            return map.containsKey(key) ? map.get(key) : defaultValue;
        }

        /**
         * <pre>
         * Optional map of additional data.
         * </pre>
         *
         * <code>map&lt;string, .ixdavel.traffic.probe.input.v1.Primitive&gt; additional_data = 23;</code>
         */
        @Override

        public Primitive getAdditionalDataOrThrow(
                String key) {
            key.getClass();
            com.google.protobuf.MapFieldLite<String, Primitive>
                    map = internalGetAdditionalData();
            if (!map.containsKey(key)) {
                throw new IllegalArgumentException();
            }
            return map.get(key);
        }

        private java.util.Map<String, Primitive>
        getMutableAdditionalDataMap() {
            return internalGetMutableAdditionalData();
        }

        public static final int TELEMETRY_VERSION_FIELD_NUMBER = 24;
        private String telemetryVersion_;

        /**
         * <pre>
         * Preferred spelling for Probe's contents as version string.
         * </pre>
         *
         * <code>string telemetry_version = 24;</code>
         */
        @Override

        public java.lang.String getTelemetryVersion() {
            return telemetryVersion_;
        }

        /**
         * <pre>
         * Preferred spelling for Probe's contents as version string.
         * </pre>
         *
         * <code>string telemetry_version = 24;</code>
         */
        @Override

        public com.google.protobuf.ByteString
        getTelemetryVersionBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(telemetryVersion_);
        }

        /**
         * <pre>
         * Preferred spelling for Probe's contents as version string.
         * </pre>
         *
         * <code>string telemetry_version = 24;</code>
         *
         * @param value The telemetryVersion to set.
         */
        private void setTelemetryVersion(
                java.lang.String value) {
            value.getClass();

            telemetryVersion_ = value;
        }

        /**
         * <pre>
         * Preferred spelling for Probe's contents as version string.
         * </pre>
         *
         * <code>string telemetry_version = 24;</code>
         */
        private void clearTelemetryVersion() {

            telemetryVersion_ = getDefaultInstance().getTelemetryVersion();
        }

        /**
         * <pre>
         * Preferred spelling for Probe's contents as version string.
         * </pre>
         *
         * <code>string telemetry_version = 24;</code>
         *
         * @param value The bytes for telemetryVersion to set.
         */
        private void setTelemetryVersionBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            telemetryVersion_ = value.toStringUtf8();

        }

        public static Probe parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static Probe parseFrom(
                java.nio.ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Probe parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static Probe parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Probe parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static Probe parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Probe parseFrom(java.io.InputStream input)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static Probe parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Probe parseDelimitedFrom(java.io.InputStream input)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Probe parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Probe parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static Probe parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(Probe prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * Protobuf type {@code ixdavel.traffic.probe.input.v1.Probe}
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        Probe, Builder> implements
                ProbeOrBuilder {
            // Construct using ixdavel.traffic.probe.input.v1.ProbeService.Probe.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <pre>
             * Timestamp when the Probe was taken.
             * Measured in milliseconds since January 1, 1970 (UTC).
             * </pre>
             *
             * <code>int64 timestamp_unix_utc_ms = 1;</code>
             */
            @Override

            public long getTimestampUnixUtcMs() {
                return instance.getTimestampUnixUtcMs();
            }

            /**
             * <pre>
             * Timestamp when the Probe was taken.
             * Measured in milliseconds since January 1, 1970 (UTC).
             * </pre>
             *
             * <code>int64 timestamp_unix_utc_ms = 1;</code>
             *
             * @param value The timestampUnixUtcMs to set.
             * @return This builder for chaining.
             */
            public Builder setTimestampUnixUtcMs(long value) {
                copyOnWrite();
                instance.setTimestampUnixUtcMs(value);
                return this;
            }

            /**
             * <pre>
             * Timestamp when the Probe was taken.
             * Measured in milliseconds since January 1, 1970 (UTC).
             * </pre>
             *
             * <code>int64 timestamp_unix_utc_ms = 1;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearTimestampUnixUtcMs() {
                copyOnWrite();
                instance.clearTimestampUnixUtcMs();
                return this;
            }

            /**
             * <pre>
             * Timezone offset applied to timestamp_unix_utc_ms.
             * </pre>
             *
             * <code>int32 timezone_offset_seconds = 2;</code>
             */
            @Override

            public int getTimezoneOffsetSeconds() {
                return instance.getTimezoneOffsetSeconds();
            }

            /**
             * <pre>
             * Timezone offset applied to timestamp_unix_utc_ms.
             * </pre>
             *
             * <code>int32 timezone_offset_seconds = 2;</code>
             *
             * @param value The timezoneOffsetSeconds to set.
             * @return This builder for chaining.
             */
            public Builder setTimezoneOffsetSeconds(int value) {
                copyOnWrite();
                instance.setTimezoneOffsetSeconds(value);
                return this;
            }

            /**
             * <pre>
             * Timezone offset applied to timestamp_unix_utc_ms.
             * </pre>
             *
             * <code>int32 timezone_offset_seconds = 2;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearTimezoneOffsetSeconds() {
                copyOnWrite();
                instance.clearTimezoneOffsetSeconds();
                return this;
            }

            /**
             * <pre>
             * Platform originator of the Probe.
             * </pre>
             *
             * <code>string originator_id = 3;</code>
             */
            @Override

            public java.lang.String getOriginatorId() {
                return instance.getOriginatorId();
            }

            /**
             * <pre>
             * Platform originator of the Probe.
             * </pre>
             *
             * <code>string originator_id = 3;</code>
             */
            @Override

            public com.google.protobuf.ByteString
            getOriginatorIdBytes() {
                return instance.getOriginatorIdBytes();
            }

            /**
             * <pre>
             * Platform originator of the Probe.
             * </pre>
             *
             * <code>string originator_id = 3;</code>
             *
             * @param value The originatorId to set.
             * @return This builder for chaining.
             */
            public Builder setOriginatorId(
                    java.lang.String value) {
                copyOnWrite();
                instance.setOriginatorId(value);
                return this;
            }

            /**
             * <pre>
             * Platform originator of the Probe.
             * </pre>
             *
             * <code>string originator_id = 3;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearOriginatorId() {
                copyOnWrite();
                instance.clearOriginatorId();
                return this;
            }

            /**
             * <pre>
             * Platform originator of the Probe.
             * </pre>
             *
             * <code>string originator_id = 3;</code>
             *
             * @param value The bytes for originatorId to set.
             * @return This builder for chaining.
             */
            public Builder setOriginatorIdBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setOriginatorIdBytes(value);
                return this;
            }

            /**
             * <pre>
             * Optional software identifier which emitted the Probe.
             * </pre>
             *
             * <code>string software_id = 4;</code>
             */
            @Override

            public java.lang.String getSoftwareId() {
                return instance.getSoftwareId();
            }

            /**
             * <pre>
             * Optional software identifier which emitted the Probe.
             * </pre>
             *
             * <code>string software_id = 4;</code>
             */
            @Override

            public com.google.protobuf.ByteString
            getSoftwareIdBytes() {
                return instance.getSoftwareIdBytes();
            }

            /**
             * <pre>
             * Optional software identifier which emitted the Probe.
             * </pre>
             *
             * <code>string software_id = 4;</code>
             *
             * @param value The softwareId to set.
             * @return This builder for chaining.
             */
            public Builder setSoftwareId(
                    java.lang.String value) {
                copyOnWrite();
                instance.setSoftwareId(value);
                return this;
            }

            /**
             * <pre>
             * Optional software identifier which emitted the Probe.
             * </pre>
             *
             * <code>string software_id = 4;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearSoftwareId() {
                copyOnWrite();
                instance.clearSoftwareId();
                return this;
            }

            /**
             * <pre>
             * Optional software identifier which emitted the Probe.
             * </pre>
             *
             * <code>string software_id = 4;</code>
             *
             * @param value The bytes for softwareId to set.
             * @return This builder for chaining.
             */
            public Builder setSoftwareIdBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setSoftwareIdBytes(value);
                return this;
            }

            /**
             * <pre>
             * Optional software version which emitted the Probe.
             * </pre>
             *
             * <code>string software_version = 5;</code>
             */
            @Override

            public java.lang.String getSoftwareVersion() {
                return instance.getSoftwareVersion();
            }

            /**
             * <pre>
             * Optional software version which emitted the Probe.
             * </pre>
             *
             * <code>string software_version = 5;</code>
             */
            @Override

            public com.google.protobuf.ByteString
            getSoftwareVersionBytes() {
                return instance.getSoftwareVersionBytes();
            }

            /**
             * <pre>
             * Optional software version which emitted the Probe.
             * </pre>
             *
             * <code>string software_version = 5;</code>
             *
             * @param value The softwareVersion to set.
             * @return This builder for chaining.
             */
            public Builder setSoftwareVersion(
                    java.lang.String value) {
                copyOnWrite();
                instance.setSoftwareVersion(value);
                return this;
            }

            /**
             * <pre>
             * Optional software version which emitted the Probe.
             * </pre>
             *
             * <code>string software_version = 5;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearSoftwareVersion() {
                copyOnWrite();
                instance.clearSoftwareVersion();
                return this;
            }

            /**
             * <pre>
             * Optional software version which emitted the Probe.
             * </pre>
             *
             * <code>string software_version = 5;</code>
             *
             * @param value The bytes for softwareVersion to set.
             * @return This builder for chaining.
             */
            public Builder setSoftwareVersionBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setSoftwareVersionBytes(value);
                return this;
            }

            /**
             * <pre>
             * Optional OS identifier which emitted the Probe.
             * </pre>
             *
             * <code>string os_id = 6;</code>
             */
            @Override

            public java.lang.String getOsId() {
                return instance.getOsId();
            }

            /**
             * <pre>
             * Optional OS identifier which emitted the Probe.
             * </pre>
             *
             * <code>string os_id = 6;</code>
             */
            @Override

            public com.google.protobuf.ByteString
            getOsIdBytes() {
                return instance.getOsIdBytes();
            }

            /**
             * <pre>
             * Optional OS identifier which emitted the Probe.
             * </pre>
             *
             * <code>string os_id = 6;</code>
             *
             * @param value The osId to set.
             * @return This builder for chaining.
             */
            public Builder setOsId(
                    java.lang.String value) {
                copyOnWrite();
                instance.setOsId(value);
                return this;
            }

            /**
             * <pre>
             * Optional OS identifier which emitted the Probe.
             * </pre>
             *
             * <code>string os_id = 6;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearOsId() {
                copyOnWrite();
                instance.clearOsId();
                return this;
            }

            /**
             * <pre>
             * Optional OS identifier which emitted the Probe.
             * </pre>
             *
             * <code>string os_id = 6;</code>
             *
             * @param value The bytes for osId to set.
             * @return This builder for chaining.
             */
            public Builder setOsIdBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setOsIdBytes(value);
                return this;
            }

            /**
             * <pre>
             * Optional session id of device_id.
             * </pre>
             *
             * <code>string session_id = 7;</code>
             */
            @Override

            public java.lang.String getSessionId() {
                return instance.getSessionId();
            }

            /**
             * <pre>
             * Optional session id of device_id.
             * </pre>
             *
             * <code>string session_id = 7;</code>
             */
            @Override

            public com.google.protobuf.ByteString
            getSessionIdBytes() {
                return instance.getSessionIdBytes();
            }

            /**
             * <pre>
             * Optional session id of device_id.
             * </pre>
             *
             * <code>string session_id = 7;</code>
             *
             * @param value The sessionId to set.
             * @return This builder for chaining.
             */
            public Builder setSessionId(
                    java.lang.String value) {
                copyOnWrite();
                instance.setSessionId(value);
                return this;
            }

            /**
             * <pre>
             * Optional session id of device_id.
             * </pre>
             *
             * <code>string session_id = 7;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearSessionId() {
                copyOnWrite();
                instance.clearSessionId();
                return this;
            }

            /**
             * <pre>
             * Optional session id of device_id.
             * </pre>
             *
             * <code>string session_id = 7;</code>
             *
             * @param value The bytes for sessionId to set.
             * @return This builder for chaining.
             */
            public Builder setSessionIdBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setSessionIdBytes(value);
                return this;
            }

            /**
             * <pre>
             * Optional device identifier while capturing the probe.
             * </pre>
             *
             * <code>string device_id = 8;</code>
             */
            @Override

            public java.lang.String getDeviceId() {
                return instance.getDeviceId();
            }

            /**
             * <pre>
             * Optional device identifier while capturing the probe.
             * </pre>
             *
             * <code>string device_id = 8;</code>
             */
            @Override

            public com.google.protobuf.ByteString
            getDeviceIdBytes() {
                return instance.getDeviceIdBytes();
            }

            /**
             * <pre>
             * Optional device identifier while capturing the probe.
             * </pre>
             *
             * <code>string device_id = 8;</code>
             *
             * @param value The deviceId to set.
             * @return This builder for chaining.
             */
            public Builder setDeviceId(
                    java.lang.String value) {
                copyOnWrite();
                instance.setDeviceId(value);
                return this;
            }

            /**
             * <pre>
             * Optional device identifier while capturing the probe.
             * </pre>
             *
             * <code>string device_id = 8;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearDeviceId() {
                copyOnWrite();
                instance.clearDeviceId();
                return this;
            }

            /**
             * <pre>
             * Optional device identifier while capturing the probe.
             * </pre>
             *
             * <code>string device_id = 8;</code>
             *
             * @param value The bytes for deviceId to set.
             * @return This builder for chaining.
             */
            public Builder setDeviceIdBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setDeviceIdBytes(value);
                return this;
            }

            /**
             * <pre>
             * Latitude at which the Probe was taken.
             * </pre>
             *
             * <code>double latitude_in_degrees = 9;</code>
             */
            @Override

            public double getLatitudeInDegrees() {
                return instance.getLatitudeInDegrees();
            }

            /**
             * <pre>
             * Latitude at which the Probe was taken.
             * </pre>
             *
             * <code>double latitude_in_degrees = 9;</code>
             *
             * @param value The latitudeInDegrees to set.
             * @return This builder for chaining.
             */
            public Builder setLatitudeInDegrees(double value) {
                copyOnWrite();
                instance.setLatitudeInDegrees(value);
                return this;
            }

            /**
             * <pre>
             * Latitude at which the Probe was taken.
             * </pre>
             *
             * <code>double latitude_in_degrees = 9;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearLatitudeInDegrees() {
                copyOnWrite();
                instance.clearLatitudeInDegrees();
                return this;
            }

            /**
             * <pre>
             * Longitude at which the Probe was taken.
             * </pre>
             *
             * <code>double longitude_in_degrees = 10;</code>
             */
            @Override

            public double getLongitudeInDegrees() {
                return instance.getLongitudeInDegrees();
            }

            /**
             * <pre>
             * Longitude at which the Probe was taken.
             * </pre>
             *
             * <code>double longitude_in_degrees = 10;</code>
             *
             * @param value The longitudeInDegrees to set.
             * @return This builder for chaining.
             */
            public Builder setLongitudeInDegrees(double value) {
                copyOnWrite();
                instance.setLongitudeInDegrees(value);
                return this;
            }

            /**
             * <pre>
             * Longitude at which the Probe was taken.
             * </pre>
             *
             * <code>double longitude_in_degrees = 10;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearLongitudeInDegrees() {
                copyOnWrite();
                instance.clearLongitudeInDegrees();
                return this;
            }

            /**
             * <pre>
             * Optional instantaneous speed at which Probe was taken.
             * </pre>
             *
             * <code>.ixdavel.traffic.probe.input.v1.DoubleValue speed_in_mps = 11;</code>
             */
            @Override
            public boolean hasSpeedInMps() {
                return instance.hasSpeedInMps();
            }

            /**
             * <pre>
             * Optional instantaneous speed at which Probe was taken.
             * </pre>
             *
             * <code>.ixdavel.traffic.probe.input.v1.DoubleValue speed_in_mps = 11;</code>
             */
            @Override

            public DoubleValue getSpeedInMps() {
                return instance.getSpeedInMps();
            }

            /**
             * <pre>
             * Optional instantaneous speed at which Probe was taken.
             * </pre>
             *
             * <code>.ixdavel.traffic.probe.input.v1.DoubleValue speed_in_mps = 11;</code>
             */
            public Builder setSpeedInMps(DoubleValue value) {
                copyOnWrite();
                instance.setSpeedInMps(value);
                return this;
            }

            /**
             * <pre>
             * Optional instantaneous speed at which Probe was taken.
             * </pre>
             *
             * <code>.ixdavel.traffic.probe.input.v1.DoubleValue speed_in_mps = 11;</code>
             */
            public Builder setSpeedInMps(
                    DoubleValue.Builder builderForValue) {
                copyOnWrite();
                instance.setSpeedInMps(builderForValue.build());
                return this;
            }

            /**
             * <pre>
             * Optional instantaneous speed at which Probe was taken.
             * </pre>
             *
             * <code>.ixdavel.traffic.probe.input.v1.DoubleValue speed_in_mps = 11;</code>
             */
            public Builder mergeSpeedInMps(DoubleValue value) {
                copyOnWrite();
                instance.mergeSpeedInMps(value);
                return this;
            }

            /**
             * <pre>
             * Optional instantaneous speed at which Probe was taken.
             * </pre>
             *
             * <code>.ixdavel.traffic.probe.input.v1.DoubleValue speed_in_mps = 11;</code>
             */
            public Builder clearSpeedInMps() {
                copyOnWrite();
                instance.clearSpeedInMps();
                return this;
            }

            /**
             * <pre>
             * Optional heading in degrees.
             * </pre>
             *
             * <code>.ixdavel.traffic.probe.input.v1.DoubleValue heading_in_degrees = 12;</code>
             */
            @Override
            public boolean hasHeadingInDegrees() {
                return instance.hasHeadingInDegrees();
            }

            /**
             * <pre>
             * Optional heading in degrees.
             * </pre>
             *
             * <code>.ixdavel.traffic.probe.input.v1.DoubleValue heading_in_degrees = 12;</code>
             */
            @Override

            public DoubleValue getHeadingInDegrees() {
                return instance.getHeadingInDegrees();
            }

            /**
             * <pre>
             * Optional heading in degrees.
             * </pre>
             *
             * <code>.ixdavel.traffic.probe.input.v1.DoubleValue heading_in_degrees = 12;</code>
             */
            public Builder setHeadingInDegrees(DoubleValue value) {
                copyOnWrite();
                instance.setHeadingInDegrees(value);
                return this;
            }

            /**
             * <pre>
             * Optional heading in degrees.
             * </pre>
             *
             * <code>.ixdavel.traffic.probe.input.v1.DoubleValue heading_in_degrees = 12;</code>
             */
            public Builder setHeadingInDegrees(
                    DoubleValue.Builder builderForValue) {
                copyOnWrite();
                instance.setHeadingInDegrees(builderForValue.build());
                return this;
            }

            /**
             * <pre>
             * Optional heading in degrees.
             * </pre>
             *
             * <code>.ixdavel.traffic.probe.input.v1.DoubleValue heading_in_degrees = 12;</code>
             */
            public Builder mergeHeadingInDegrees(DoubleValue value) {
                copyOnWrite();
                instance.mergeHeadingInDegrees(value);
                return this;
            }

            /**
             * <pre>
             * Optional heading in degrees.
             * </pre>
             *
             * <code>.ixdavel.traffic.probe.input.v1.DoubleValue heading_in_degrees = 12;</code>
             */
            public Builder clearHeadingInDegrees() {
                copyOnWrite();
                instance.clearHeadingInDegrees();
                return this;
            }

            /**
             * <pre>
             * Optional horizontal accuracy in meters.
             * </pre>
             *
             * <code>.ixdavel.traffic.probe.input.v1.DoubleValue accuracy_horizontal_in_meters = 13;</code>
             */
            @Override
            public boolean hasAccuracyHorizontalInMeters() {
                return instance.hasAccuracyHorizontalInMeters();
            }

            /**
             * <pre>
             * Optional horizontal accuracy in meters.
             * </pre>
             *
             * <code>.ixdavel.traffic.probe.input.v1.DoubleValue accuracy_horizontal_in_meters = 13;</code>
             */
            @Override

            public DoubleValue getAccuracyHorizontalInMeters() {
                return instance.getAccuracyHorizontalInMeters();
            }

            /**
             * <pre>
             * Optional horizontal accuracy in meters.
             * </pre>
             *
             * <code>.ixdavel.traffic.probe.input.v1.DoubleValue accuracy_horizontal_in_meters = 13;</code>
             */
            public Builder setAccuracyHorizontalInMeters(DoubleValue value) {
                copyOnWrite();
                instance.setAccuracyHorizontalInMeters(value);
                return this;
            }

            /**
             * <pre>
             * Optional horizontal accuracy in meters.
             * </pre>
             *
             * <code>.ixdavel.traffic.probe.input.v1.DoubleValue accuracy_horizontal_in_meters = 13;</code>
             */
            public Builder setAccuracyHorizontalInMeters(
                    DoubleValue.Builder builderForValue) {
                copyOnWrite();
                instance.setAccuracyHorizontalInMeters(builderForValue.build());
                return this;
            }

            /**
             * <pre>
             * Optional horizontal accuracy in meters.
             * </pre>
             *
             * <code>.ixdavel.traffic.probe.input.v1.DoubleValue accuracy_horizontal_in_meters = 13;</code>
             */
            public Builder mergeAccuracyHorizontalInMeters(DoubleValue value) {
                copyOnWrite();
                instance.mergeAccuracyHorizontalInMeters(value);
                return this;
            }

            /**
             * <pre>
             * Optional horizontal accuracy in meters.
             * </pre>
             *
             * <code>.ixdavel.traffic.probe.input.v1.DoubleValue accuracy_horizontal_in_meters = 13;</code>
             */
            public Builder clearAccuracyHorizontalInMeters() {
                copyOnWrite();
                instance.clearAccuracyHorizontalInMeters();
                return this;
            }

            /**
             * <pre>
             * Optional vertical accuracy in meters.
             * </pre>
             *
             * <code>.ixdavel.traffic.probe.input.v1.DoubleValue accuracy_vertical_in_meters = 14;</code>
             */
            @Override
            public boolean hasAccuracyVerticalInMeters() {
                return instance.hasAccuracyVerticalInMeters();
            }

            /**
             * <pre>
             * Optional vertical accuracy in meters.
             * </pre>
             *
             * <code>.ixdavel.traffic.probe.input.v1.DoubleValue accuracy_vertical_in_meters = 14;</code>
             */
            @Override

            public DoubleValue getAccuracyVerticalInMeters() {
                return instance.getAccuracyVerticalInMeters();
            }

            /**
             * <pre>
             * Optional vertical accuracy in meters.
             * </pre>
             *
             * <code>.ixdavel.traffic.probe.input.v1.DoubleValue accuracy_vertical_in_meters = 14;</code>
             */
            public Builder setAccuracyVerticalInMeters(DoubleValue value) {
                copyOnWrite();
                instance.setAccuracyVerticalInMeters(value);
                return this;
            }

            /**
             * <pre>
             * Optional vertical accuracy in meters.
             * </pre>
             *
             * <code>.ixdavel.traffic.probe.input.v1.DoubleValue accuracy_vertical_in_meters = 14;</code>
             */
            public Builder setAccuracyVerticalInMeters(
                    DoubleValue.Builder builderForValue) {
                copyOnWrite();
                instance.setAccuracyVerticalInMeters(builderForValue.build());
                return this;
            }

            /**
             * <pre>
             * Optional vertical accuracy in meters.
             * </pre>
             *
             * <code>.ixdavel.traffic.probe.input.v1.DoubleValue accuracy_vertical_in_meters = 14;</code>
             */
            public Builder mergeAccuracyVerticalInMeters(DoubleValue value) {
                copyOnWrite();
                instance.mergeAccuracyVerticalInMeters(value);
                return this;
            }

            /**
             * <pre>
             * Optional vertical accuracy in meters.
             * </pre>
             *
             * <code>.ixdavel.traffic.probe.input.v1.DoubleValue accuracy_vertical_in_meters = 14;</code>
             */
            public Builder clearAccuracyVerticalInMeters() {
                copyOnWrite();
                instance.clearAccuracyVerticalInMeters();
                return this;
            }

            /**
             * <pre>
             * Optional sampling frequency for capturing Probes.
             * </pre>
             *
             * <code>.ixdavel.traffic.probe.input.v1.DoubleValue sampling_frequency_in_hz = 15;</code>
             */
            @Override
            public boolean hasSamplingFrequencyInHz() {
                return instance.hasSamplingFrequencyInHz();
            }

            /**
             * <pre>
             * Optional sampling frequency for capturing Probes.
             * </pre>
             *
             * <code>.ixdavel.traffic.probe.input.v1.DoubleValue sampling_frequency_in_hz = 15;</code>
             */
            @Override

            public DoubleValue getSamplingFrequencyInHz() {
                return instance.getSamplingFrequencyInHz();
            }

            /**
             * <pre>
             * Optional sampling frequency for capturing Probes.
             * </pre>
             *
             * <code>.ixdavel.traffic.probe.input.v1.DoubleValue sampling_frequency_in_hz = 15;</code>
             */
            public Builder setSamplingFrequencyInHz(DoubleValue value) {
                copyOnWrite();
                instance.setSamplingFrequencyInHz(value);
                return this;
            }

            /**
             * <pre>
             * Optional sampling frequency for capturing Probes.
             * </pre>
             *
             * <code>.ixdavel.traffic.probe.input.v1.DoubleValue sampling_frequency_in_hz = 15;</code>
             */
            public Builder setSamplingFrequencyInHz(
                    DoubleValue.Builder builderForValue) {
                copyOnWrite();
                instance.setSamplingFrequencyInHz(builderForValue.build());
                return this;
            }

            /**
             * <pre>
             * Optional sampling frequency for capturing Probes.
             * </pre>
             *
             * <code>.ixdavel.traffic.probe.input.v1.DoubleValue sampling_frequency_in_hz = 15;</code>
             */
            public Builder mergeSamplingFrequencyInHz(DoubleValue value) {
                copyOnWrite();
                instance.mergeSamplingFrequencyInHz(value);
                return this;
            }

            /**
             * <pre>
             * Optional sampling frequency for capturing Probes.
             * </pre>
             *
             * <code>.ixdavel.traffic.probe.input.v1.DoubleValue sampling_frequency_in_hz = 15;</code>
             */
            public Builder clearSamplingFrequencyInHz() {
                copyOnWrite();
                instance.clearSamplingFrequencyInHz();
                return this;
            }

            /**
             * <pre>
             * Optional altitude in meters.
             * </pre>
             *
             * <code>.ixdavel.traffic.probe.input.v1.DoubleValue altitude_in_meters = 16;</code>
             */
            @Override
            public boolean hasAltitudeInMeters() {
                return instance.hasAltitudeInMeters();
            }

            /**
             * <pre>
             * Optional altitude in meters.
             * </pre>
             *
             * <code>.ixdavel.traffic.probe.input.v1.DoubleValue altitude_in_meters = 16;</code>
             */
            @Override

            public DoubleValue getAltitudeInMeters() {
                return instance.getAltitudeInMeters();
            }

            /**
             * <pre>
             * Optional altitude in meters.
             * </pre>
             *
             * <code>.ixdavel.traffic.probe.input.v1.DoubleValue altitude_in_meters = 16;</code>
             */
            public Builder setAltitudeInMeters(DoubleValue value) {
                copyOnWrite();
                instance.setAltitudeInMeters(value);
                return this;
            }

            /**
             * <pre>
             * Optional altitude in meters.
             * </pre>
             *
             * <code>.ixdavel.traffic.probe.input.v1.DoubleValue altitude_in_meters = 16;</code>
             */
            public Builder setAltitudeInMeters(
                    DoubleValue.Builder builderForValue) {
                copyOnWrite();
                instance.setAltitudeInMeters(builderForValue.build());
                return this;
            }

            /**
             * <pre>
             * Optional altitude in meters.
             * </pre>
             *
             * <code>.ixdavel.traffic.probe.input.v1.DoubleValue altitude_in_meters = 16;</code>
             */
            public Builder mergeAltitudeInMeters(DoubleValue value) {
                copyOnWrite();
                instance.mergeAltitudeInMeters(value);
                return this;
            }

            /**
             * <pre>
             * Optional altitude in meters.
             * </pre>
             *
             * <code>.ixdavel.traffic.probe.input.v1.DoubleValue altitude_in_meters = 16;</code>
             */
            public Builder clearAltitudeInMeters() {
                copyOnWrite();
                instance.clearAltitudeInMeters();
                return this;
            }

            @Override
            @Deprecated
            public int getTagsCount() {
                return instance.getTagsMap().size();
            }

            /**
             * <pre>
             * Optional map of tags.
             * </pre>
             *
             * <code>map&lt;string, string&gt; tags = 19;</code>
             */
            @Override
            @Deprecated
            public boolean containsTags(
                    String key) {
                key.getClass();
                return instance.getTagsMap().containsKey(key);
            }

            /**
             * Use {@link #getTagsMap()} instead.
             */
            @Override
            @Deprecated
            public java.util.Map<String, String> getTags() {
                return getTagsMap();
            }

            /**
             * <pre>
             * Optional map of tags.
             * </pre>
             *
             * <code>map&lt;string, string&gt; tags = 19;</code>
             */
            @Override
            @Deprecated

            public java.util.Map<String, String> getTagsMap() {
                return java.util.Collections.unmodifiableMap(
                        instance.getTagsMap());
            }

            /**
             * <pre>
             * Optional map of tags.
             * </pre>
             *
             * <code>map&lt;string, string&gt; tags = 19;</code>
             */
            @Override
            @Deprecated

            public String getTagsOrDefault(
                    String key,
                    String defaultValue) {
                key.getClass();
                java.util.Map<String, String> map =
                        instance.getTagsMap();
                return map.containsKey(key) ? map.get(key) : defaultValue;
            }

            /**
             * <pre>
             * Optional map of tags.
             * </pre>
             *
             * <code>map&lt;string, string&gt; tags = 19;</code>
             */
            @Override
            @Deprecated

            public String getTagsOrThrow(
                    String key) {
                key.getClass();
                java.util.Map<String, String> map =
                        instance.getTagsMap();
                if (!map.containsKey(key)) {
                    throw new IllegalArgumentException();
                }
                return map.get(key);
            }

            @Deprecated
            public Builder clearTags() {
                copyOnWrite();
                instance.getMutableTagsMap().clear();
                return this;
            }

            /**
             * <pre>
             * Optional map of tags.
             * </pre>
             *
             * <code>map&lt;string, string&gt; tags = 19;</code>
             */
            @Deprecated
            public Builder removeTags(
                    String key) {
                key.getClass();
                copyOnWrite();
                instance.getMutableTagsMap().remove(key);
                return this;
            }

            /**
             * <pre>
             * Optional map of tags.
             * </pre>
             *
             * <code>map&lt;string, string&gt; tags = 19;</code>
             */
            @Deprecated
            public Builder putTags(
                    String key,
                    String value) {
                key.getClass();
                value.getClass();
                copyOnWrite();
                instance.getMutableTagsMap().put(key, value);
                return this;
            }

            /**
             * <pre>
             * Optional map of tags.
             * </pre>
             *
             * <code>map&lt;string, string&gt; tags = 19;</code>
             */
            @Deprecated
            public Builder putAllTags(
                    java.util.Map<String, String> values) {
                copyOnWrite();
                instance.getMutableTagsMap().putAll(values);
                return this;
            }

            /**
             * <pre>
             * Created timestamp of how and when a probe entity is captured.
             * </pre>
             *
             * <code>int64 creation_timestamp_unix_utc_ms = 20;</code>
             */
            @Override

            public long getCreationTimestampUnixUtcMs() {
                return instance.getCreationTimestampUnixUtcMs();
            }

            /**
             * <pre>
             * Created timestamp of how and when a probe entity is captured.
             * </pre>
             *
             * <code>int64 creation_timestamp_unix_utc_ms = 20;</code>
             *
             * @param value The creationTimestampUnixUtcMs to set.
             * @return This builder for chaining.
             */
            public Builder setCreationTimestampUnixUtcMs(long value) {
                copyOnWrite();
                instance.setCreationTimestampUnixUtcMs(value);
                return this;
            }

            /**
             * <pre>
             * Created timestamp of how and when a probe entity is captured.
             * </pre>
             *
             * <code>int64 creation_timestamp_unix_utc_ms = 20;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearCreationTimestampUnixUtcMs() {
                copyOnWrite();
                instance.clearCreationTimestampUnixUtcMs();
                return this;
            }

            /**
             * <pre>
             * Created Time zone offset.
             * </pre>
             *
             * <code>int32 creation_timezone_offset_seconds = 21;</code>
             */
            @Override

            public int getCreationTimezoneOffsetSeconds() {
                return instance.getCreationTimezoneOffsetSeconds();
            }

            /**
             * <pre>
             * Created Time zone offset.
             * </pre>
             *
             * <code>int32 creation_timezone_offset_seconds = 21;</code>
             *
             * @param value The creationTimezoneOffsetSeconds to set.
             * @return This builder for chaining.
             */
            public Builder setCreationTimezoneOffsetSeconds(int value) {
                copyOnWrite();
                instance.setCreationTimezoneOffsetSeconds(value);
                return this;
            }

            /**
             * <pre>
             * Created Time zone offset.
             * </pre>
             *
             * <code>int32 creation_timezone_offset_seconds = 21;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearCreationTimezoneOffsetSeconds() {
                copyOnWrite();
                instance.clearCreationTimezoneOffsetSeconds();
                return this;
            }

            @Override

            public int getAdditionalDataCount() {
                return instance.getAdditionalDataMap().size();
            }

            /**
             * <pre>
             * Optional map of additional data.
             * </pre>
             *
             * <code>map&lt;string, .ixdavel.traffic.probe.input.v1.Primitive&gt; additional_data = 23;</code>
             */
            @Override

            public boolean containsAdditionalData(
                    String key) {
                key.getClass();
                return instance.getAdditionalDataMap().containsKey(key);
            }

            /**
             * Use {@link #getAdditionalDataMap()} instead.
             */
            @Override
            @Deprecated
            public java.util.Map<String, Primitive> getAdditionalData() {
                return getAdditionalDataMap();
            }

            /**
             * <pre>
             * Optional map of additional data.
             * </pre>
             *
             * <code>map&lt;string, .ixdavel.traffic.probe.input.v1.Primitive&gt; additional_data = 23;</code>
             */
            @Override

            public java.util.Map<String, Primitive> getAdditionalDataMap() {
                return java.util.Collections.unmodifiableMap(
                        instance.getAdditionalDataMap());
            }

            /**
             * <pre>
             * Optional map of additional data.
             * </pre>
             *
             * <code>map&lt;string, .ixdavel.traffic.probe.input.v1.Primitive&gt; additional_data = 23;</code>
             */
            @Override

            public Primitive getAdditionalDataOrDefault(
                    String key,
                    Primitive defaultValue) {
                key.getClass();
                java.util.Map<String, Primitive> map =
                        instance.getAdditionalDataMap();
                return map.containsKey(key) ? map.get(key) : defaultValue;
            }

            /**
             * <pre>
             * Optional map of additional data.
             * </pre>
             *
             * <code>map&lt;string, .ixdavel.traffic.probe.input.v1.Primitive&gt; additional_data = 23;</code>
             */
            @Override

            public Primitive getAdditionalDataOrThrow(
                    String key) {
                key.getClass();
                java.util.Map<String, Primitive> map =
                        instance.getAdditionalDataMap();
                if (!map.containsKey(key)) {
                    throw new IllegalArgumentException();
                }
                return map.get(key);
            }

            public Builder clearAdditionalData() {
                copyOnWrite();
                instance.getMutableAdditionalDataMap().clear();
                return this;
            }

            /**
             * <pre>
             * Optional map of additional data.
             * </pre>
             *
             * <code>map&lt;string, .ixdavel.traffic.probe.input.v1.Primitive&gt; additional_data = 23;</code>
             */

            public Builder removeAdditionalData(
                    String key) {
                key.getClass();
                copyOnWrite();
                instance.getMutableAdditionalDataMap().remove(key);
                return this;
            }

            /**
             * <pre>
             * Optional map of additional data.
             * </pre>
             *
             * <code>map&lt;string, .ixdavel.traffic.probe.input.v1.Primitive&gt; additional_data = 23;</code>
             */
            public Builder putAdditionalData(
                    String key,
                    Primitive value) {
                key.getClass();
                value.getClass();
                copyOnWrite();
                instance.getMutableAdditionalDataMap().put(key, value);
                return this;
            }

            /**
             * <pre>
             * Optional map of additional data.
             * </pre>
             *
             * <code>map&lt;string, .ixdavel.traffic.probe.input.v1.Primitive&gt; additional_data = 23;</code>
             */

            public Builder putAllAdditionalData(
                    java.util.Map<String, Primitive> values) {
                copyOnWrite();
                instance.getMutableAdditionalDataMap().putAll(values);
                return this;
            }

            /**
             * <pre>
             * Preferred spelling for Probe's contents as version string.
             * </pre>
             *
             * <code>string telemetry_version = 24;</code>
             */
            @Override

            public java.lang.String getTelemetryVersion() {
                return instance.getTelemetryVersion();
            }

            /**
             * <pre>
             * Preferred spelling for Probe's contents as version string.
             * </pre>
             *
             * <code>string telemetry_version = 24;</code>
             */
            @Override

            public com.google.protobuf.ByteString
            getTelemetryVersionBytes() {
                return instance.getTelemetryVersionBytes();
            }

            /**
             * <pre>
             * Preferred spelling for Probe's contents as version string.
             * </pre>
             *
             * <code>string telemetry_version = 24;</code>
             *
             * @param value The telemetryVersion to set.
             * @return This builder for chaining.
             */
            public Builder setTelemetryVersion(
                    java.lang.String value) {
                copyOnWrite();
                instance.setTelemetryVersion(value);
                return this;
            }

            /**
             * <pre>
             * Preferred spelling for Probe's contents as version string.
             * </pre>
             *
             * <code>string telemetry_version = 24;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearTelemetryVersion() {
                copyOnWrite();
                instance.clearTelemetryVersion();
                return this;
            }

            /**
             * <pre>
             * Preferred spelling for Probe's contents as version string.
             * </pre>
             *
             * <code>string telemetry_version = 24;</code>
             *
             * @param value The bytes for telemetryVersion to set.
             * @return This builder for chaining.
             */
            public Builder setTelemetryVersionBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setTelemetryVersionBytes(value);
                return this;
            }
        }

        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(
                com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new Probe();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "bitField0_",
                            "timestampUnixUtcMs_",
                            "timezoneOffsetSeconds_",
                            "originatorId_",
                            "softwareId_",
                            "softwareVersion_",
                            "osId_",
                            "sessionId_",
                            "deviceId_",
                            "latitudeInDegrees_",
                            "longitudeInDegrees_",
                            "speedInMps_",
                            "headingInDegrees_",
                            "accuracyHorizontalInMeters_",
                            "accuracyVerticalInMeters_",
                            "samplingFrequencyInHz_",
                            "altitudeInMeters_",
                            "tags_",
                            TagsDefaultEntryHolder.defaultEntry,
                            "creationTimestampUnixUtcMs_",
                            "creationTimezoneOffsetSeconds_",
                            "additionalData_",
                            AdditionalDataDefaultEntryHolder.defaultEntry,
                            "telemetryVersion_",
                    };
                    String info =
                            "\u0000\u0015\u0000\u0001\u0001\u0018\u0015\u0002\u0000\u0000\u0001\u0002\u0002\u0004\u0003\u0208" +
                                    "\u0004\u0208\u0005\u0208\u0006\u0208\u0007\u0208\b\u0208\t\u0000\n\u0000\u000b\u1009\u0000\f\u1009" +
                                    "\u0001\r\u1009\u0002\u000e\u1009\u0003\u000f\u1009\u0004\u0010\u1009\u0005\u00132\u0014\u0002\u0015\u0004\u0017" +
                                    "2\u0018\u0208";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<Probe> parser = PARSER;
                    if (parser == null) {
                        synchronized (Probe.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<Probe>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final Probe DEFAULT_INSTANCE;

        static {
            Probe defaultInstance = new Probe();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    Probe.class, defaultInstance);
        }

        public static Probe getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser PARSER;

        public static Parser parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface PrimitiveOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * <code>int32 int_value = 1;</code>
         */
        boolean hasIntValue();

        /**
         * <code>int32 int_value = 1;</code>
         */
        int getIntValue();

        /**
         * <code>int64 long_value = 2;</code>
         */
        boolean hasLongValue();

        /**
         * <code>int64 long_value = 2;</code>
         */
        long getLongValue();

        /**
         * <code>string string_value = 3;</code>
         */
        boolean hasStringValue();

        /**
         * <code>string string_value = 3;</code>
         */
        String getStringValue();

        /**
         * <code>string string_value = 3;</code>
         */
        com.google.protobuf.ByteString
                getStringValueBytes();

        /**
         * <code>double double_value = 4;</code>
         */
        boolean hasDoubleValue();

        /**
         * <code>double double_value = 4;</code>
         */
        double getDoubleValue();

        public Primitive.ValueCase getValueCase();
    }

    /**
     * <pre>
     * This message provides fields for simplified ideographic primitive types.
     * </pre>
     * <p>
     * Protobuf type {@code ixdavel.traffic.probe.input.v1.Primitive}
     */
    public static final class Primitive extends
            com.google.protobuf.GeneratedMessageLite<Primitive, Primitive.Builder> implements
            PrimitiveOrBuilder {
        private Primitive() {
        }

        public enum ValueCase {
            INT_VALUE(1),
            LONG_VALUE(2),
            STRING_VALUE(3),
            DOUBLE_VALUE(4),
            VALUE_NOT_SET(0);
            private final int value;

            private ValueCase(int value) {
                this.value = value;
            }

            /**
             * @param value The number of the enum to look for.
             * @return The enum associated with the given number.
             * @deprecated Use {@link #forNumber(int)} instead.
             */
            @Deprecated
            public static ValueCase valueOf(int value) {
                return forNumber(value);
            }

            public static ValueCase forNumber(int value) {
                switch (value) {
                    case 1:
                        return INT_VALUE;
                    case 2:
                        return LONG_VALUE;
                    case 3:
                        return STRING_VALUE;
                    case 4:
                        return DOUBLE_VALUE;
                    case 0:
                        return VALUE_NOT_SET;
                    default:
                        return null;
                }
            }

            public int getNumber() {
                return this.value;
            }
        }

        private int valueCase_ = 0;
        private Object value_;

        public Primitive.ValueCase
        getValueCase() {
            return Primitive.ValueCase.forNumber(
                    valueCase_);
        }

        private void clearValue() {
            valueCase_ = 0;
            value_ = null;
        }

        public static final int INT_VALUE_FIELD_NUMBER = 1;

        /**
         * <code>int32 int_value = 1;</code>
         */
        @Override
        public boolean hasIntValue() {
            return valueCase_ == 1;
        }

        /**
         * <code>int32 int_value = 1;</code>
         */
        @Override
        public int getIntValue() {
            if (valueCase_ == 1) {
                return (Integer) value_;
            }
            return 0;
        }

        /**
         * <code>int32 int_value = 1;</code>
         *
         * @param value The intValue to set.
         */
        private void setIntValue(int value) {
            valueCase_ = 1;
            value_ = value;
        }

        /**
         * <code>int32 int_value = 1;</code>
         */
        private void clearIntValue() {
            if (valueCase_ == 1) {
                valueCase_ = 0;
                value_ = null;
            }
        }

        public static final int LONG_VALUE_FIELD_NUMBER = 2;

        /**
         * <code>int64 long_value = 2;</code>
         */
        @Override
        public boolean hasLongValue() {
            return valueCase_ == 2;
        }

        /**
         * <code>int64 long_value = 2;</code>
         */
        @Override
        public long getLongValue() {
            if (valueCase_ == 2) {
                return (Long) value_;
            }
            return 0L;
        }

        /**
         * <code>int64 long_value = 2;</code>
         *
         * @param value The longValue to set.
         */
        private void setLongValue(long value) {
            valueCase_ = 2;
            value_ = value;
        }

        /**
         * <code>int64 long_value = 2;</code>
         */
        private void clearLongValue() {
            if (valueCase_ == 2) {
                valueCase_ = 0;
                value_ = null;
            }
        }

        public static final int STRING_VALUE_FIELD_NUMBER = 3;

        /**
         * <code>string string_value = 3;</code>
         */
        @Override
        public boolean hasStringValue() {
            return valueCase_ == 3;
        }

        /**
         * <code>string string_value = 3;</code>
         */
        @Override

        public String getStringValue() {
            String ref = "";
            if (valueCase_ == 3) {
                ref = (String) value_;
            }
            return ref;
        }

        /**
         * <code>string string_value = 3;</code>
         */
        @Override

        public com.google.protobuf.ByteString
        getStringValueBytes() {
            String ref = "";
            if (valueCase_ == 3) {
                ref = (String) value_;
            }
            return com.google.protobuf.ByteString.copyFromUtf8(ref);
        }

        /**
         * <code>string string_value = 3;</code>
         *
         * @param value The stringValue to set.
         */
        private void setStringValue(
                java.lang.String value) {
            value.getClass();
            valueCase_ = 3;
            value_ = value;
        }

        /**
         * <code>string string_value = 3;</code>
         */
        private void clearStringValue() {
            if (valueCase_ == 3) {
                valueCase_ = 0;
                value_ = null;
            }
        }

        /**
         * <code>string string_value = 3;</code>
         *
         * @param value The bytes for stringValue to set.
         */
        private void setStringValueBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            valueCase_ = 3;
            value_ = value.toStringUtf8();

        }

        public static final int DOUBLE_VALUE_FIELD_NUMBER = 4;

        /**
         * <code>double double_value = 4;</code>
         */
        @Override
        public boolean hasDoubleValue() {
            return valueCase_ == 4;
        }

        /**
         * <code>double double_value = 4;</code>
         */
        @Override
        public double getDoubleValue() {
            if (valueCase_ == 4) {
                return (Double) value_;
            }
            return 0D;
        }

        /**
         * <code>double double_value = 4;</code>
         *
         * @param value The doubleValue to set.
         */
        private void setDoubleValue(double value) {
            valueCase_ = 4;
            value_ = value;
        }

        /**
         * <code>double double_value = 4;</code>
         */
        private void clearDoubleValue() {
            if (valueCase_ == 4) {
                valueCase_ = 0;
                value_ = null;
            }
        }

        public static Primitive parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static Primitive parseFrom(
                java.nio.ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Primitive parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static Primitive parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Primitive parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static Primitive parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Primitive parseFrom(java.io.InputStream input)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static Primitive parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Primitive parseDelimitedFrom(java.io.InputStream input)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Primitive parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Primitive parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static Primitive parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(Primitive prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * <pre>
         * This message provides fields for simplified ideographic primitive types.
         * </pre>
         * <p>
         * Protobuf type {@code ixdavel.traffic.probe.input.v1.Primitive}
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        Primitive, Builder> implements
                PrimitiveOrBuilder {
            // Construct using ixdavel.traffic.probe.input.v1.ProbeService.Primitive.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public Primitive.ValueCase
            getValueCase() {
                return instance.getValueCase();
            }

            public Builder clearValue() {
                copyOnWrite();
                instance.clearValue();
                return this;
            }


            /**
             * <code>int32 int_value = 1;</code>
             */
            @Override
            public boolean hasIntValue() {
                return instance.hasIntValue();
            }

            /**
             * <code>int32 int_value = 1;</code>
             */
            @Override
            public int getIntValue() {
                return instance.getIntValue();
            }

            /**
             * <code>int32 int_value = 1;</code>
             *
             * @param value The intValue to set.
             * @return This builder for chaining.
             */
            public Builder setIntValue(int value) {
                copyOnWrite();
                instance.setIntValue(value);
                return this;
            }

            /**
             * <code>int32 int_value = 1;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearIntValue() {
                copyOnWrite();
                instance.clearIntValue();
                return this;
            }

            /**
             * <code>int64 long_value = 2;</code>
             */
            @Override
            public boolean hasLongValue() {
                return instance.hasLongValue();
            }

            /**
             * <code>int64 long_value = 2;</code>
             */
            @Override
            public long getLongValue() {
                return instance.getLongValue();
            }

            /**
             * <code>int64 long_value = 2;</code>
             *
             * @param value The longValue to set.
             * @return This builder for chaining.
             */
            public Builder setLongValue(long value) {
                copyOnWrite();
                instance.setLongValue(value);
                return this;
            }

            /**
             * <code>int64 long_value = 2;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearLongValue() {
                copyOnWrite();
                instance.clearLongValue();
                return this;
            }

            /**
             * <code>string string_value = 3;</code>
             */
            @Override
            public boolean hasStringValue() {
                return instance.hasStringValue();
            }

            /**
             * <code>string string_value = 3;</code>
             */
            @Override

            public String getStringValue() {
                return instance.getStringValue();
            }

            /**
             * <code>string string_value = 3;</code>
             */
            @Override

            public com.google.protobuf.ByteString
            getStringValueBytes() {
                return instance.getStringValueBytes();
            }

            /**
             * <code>string string_value = 3;</code>
             *
             * @param value The stringValue to set.
             * @return This builder for chaining.
             */
            public Builder setStringValue(
                    java.lang.String value) {
                copyOnWrite();
                instance.setStringValue(value);
                return this;
            }

            /**
             * <code>string string_value = 3;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearStringValue() {
                copyOnWrite();
                instance.clearStringValue();
                return this;
            }

            /**
             * <code>string string_value = 3;</code>
             *
             * @param value The bytes for stringValue to set.
             * @return This builder for chaining.
             */
            public Builder setStringValueBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setStringValueBytes(value);
                return this;
            }

            /**
             * <code>double double_value = 4;</code>
             */
            @Override
            public boolean hasDoubleValue() {
                return instance.hasDoubleValue();
            }

            /**
             * <code>double double_value = 4;</code>
             */
            @Override
            public double getDoubleValue() {
                return instance.getDoubleValue();
            }

            /**
             * <code>double double_value = 4;</code>
             *
             * @param value The doubleValue to set.
             * @return This builder for chaining.
             */
            public Builder setDoubleValue(double value) {
                copyOnWrite();
                instance.setDoubleValue(value);
                return this;
            }

            /**
             * <code>double double_value = 4;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearDoubleValue() {
                copyOnWrite();
                instance.clearDoubleValue();
                return this;
            }
        }

        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(
                com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new Primitive();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "value_",
                            "valueCase_",
                    };
                    String info =
                            "\u0000\u0004\u0001\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u00017\u0000\u00025\u0000\u0003" +
                                    "\u023b\u0000\u00043\u0000";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<Primitive> parser = PARSER;
                    if (parser == null) {
                        synchronized (Primitive.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<Primitive>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final Primitive DEFAULT_INSTANCE;

        static {
            Primitive defaultInstance = new Primitive();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    Primitive.class, defaultInstance);
        }

        public static Primitive getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser PARSER;

        public static Parser parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface DoubleValueOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * <code>double value = 1;</code>
         */
        double getValue();
    }

    /**
     * <pre>
     * A DoubleValue provides fields to specify the presence of double values within optional fields.
     * </pre>
     * <p>
     * Protobuf type {@code ixdavel.traffic.probe.input.v1.DoubleValue}
     */
    public static final class DoubleValue extends
            com.google.protobuf.GeneratedMessageLite<DoubleValue, DoubleValue.Builder> implements
            DoubleValueOrBuilder {
        private DoubleValue() {
        }

        public static final int VALUE_FIELD_NUMBER = 1;
        private double value_;

        /**
         * <code>double value = 1;</code>
         */
        @Override

        public double getValue() {
            return value_;
        }

        /**
         * <code>double value = 1;</code>
         *
         * @param value The value to set.
         */
        private void setValue(double value) {

            value_ = value;
        }

        /**
         * <code>double value = 1;</code>
         */
        private void clearValue() {

            value_ = 0D;
        }

        public static DoubleValue parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static DoubleValue parseFrom(
                java.nio.ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static DoubleValue parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static DoubleValue parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static DoubleValue parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static DoubleValue parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static DoubleValue parseFrom(java.io.InputStream input)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static DoubleValue parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static DoubleValue parseDelimitedFrom(java.io.InputStream input)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static DoubleValue parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static DoubleValue parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static DoubleValue parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(DoubleValue prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * <pre>
         * A DoubleValue provides fields to specify the presence of double values within optional fields.
         * </pre>
         * <p>
         * Protobuf type {@code ixdavel.traffic.probe.input.v1.DoubleValue}
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        DoubleValue, Builder> implements
                DoubleValueOrBuilder {
            // Construct using ixdavel.traffic.probe.input.v1.ProbeService.DoubleValue.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <code>double value = 1;</code>
             */
            @Override

            public double getValue() {
                return instance.getValue();
            }

            /**
             * <code>double value = 1;</code>
             *
             * @param value The value to set.
             * @return This builder for chaining.
             */
            public Builder setValue(double value) {
                copyOnWrite();
                instance.setValue(value);
                return this;
            }

            /**
             * <code>double value = 1;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearValue() {
                copyOnWrite();
                instance.clearValue();
                return this;
            }
        }

        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(
                com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new DoubleValue();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "value_",
                    };
                    String info =
                            "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0000";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<DoubleValue> parser = PARSER;
                    if (parser == null) {
                        synchronized (DoubleValue.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<DoubleValue>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final DoubleValue DEFAULT_INSTANCE;

        static {
            DoubleValue defaultInstance = new DoubleValue();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    DoubleValue.class, defaultInstance);
        }

        public static DoubleValue getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser PARSER;

        public static Parser parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface PushRequestOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * <pre>
         * Probe to push.
         * </pre>
         *
         * <code>.ixdavel.traffic.probe.input.v1.Probe probe = 1;</code>
         */
        boolean hasProbe();

        /**
         * <pre>
         * Probe to push.
         * </pre>
         *
         * <code>.ixdavel.traffic.probe.input.v1.Probe probe = 1;</code>
         */
        Probe getProbe();
    }

    /**
     * Protobuf type {@code ixdavel.traffic.probe.input.v1.PushRequest}
     */
    public static final class PushRequest extends
            com.google.protobuf.GeneratedMessageLite<PushRequest, PushRequest.Builder> implements
            PushRequestOrBuilder {
        private PushRequest() {
        }

        private int bitField0_;
        public static final int PROBE_FIELD_NUMBER = 1;
        private Probe probe_;

        /**
         * <pre>
         * Probe to push.
         * </pre>
         *
         * <code>.ixdavel.traffic.probe.input.v1.Probe probe = 1;</code>
         */
        @Override
        public boolean hasProbe() {
            return ((bitField0_ & 1) != 0);
        }

        /**
         * <pre>
         * Probe to push.
         * </pre>
         *
         * <code>.ixdavel.traffic.probe.input.v1.Probe probe = 1;</code>
         */
        @Override

        public Probe getProbe() {
            return probe_ == null ? Probe.getDefaultInstance() : probe_;
        }

        /**
         * <pre>
         * Probe to push.
         * </pre>
         *
         * <code>.ixdavel.traffic.probe.input.v1.Probe probe = 1;</code>
         */
        private void setProbe(Probe value) {
            value.getClass();
            probe_ = value;
            bitField0_ |= 0x00000001;
        }

        /**
         * <pre>
         * Probe to push.
         * </pre>
         *
         * <code>.ixdavel.traffic.probe.input.v1.Probe probe = 1;</code>
         */
        @SuppressWarnings("ReferenceEquality")
        private void mergeProbe(Probe value) {
            value.getClass();
            if (probe_ != null &&
                    probe_ != Probe.getDefaultInstance()) {
                probe_ =
                        Probe.newBuilder(probe_).mergeFrom(value).buildPartial();
            } else {
                probe_ = value;
            }
            bitField0_ |= 0x00000001;
        }

        /**
         * <pre>
         * Probe to push.
         * </pre>
         *
         * <code>.ixdavel.traffic.probe.input.v1.Probe probe = 1;</code>
         */
        private void clearProbe() {
            probe_ = null;
            bitField0_ = (bitField0_ & ~0x00000001);
        }

        public static PushRequest parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static PushRequest parseFrom(
                java.nio.ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PushRequest parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static PushRequest parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PushRequest parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static PushRequest parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PushRequest parseFrom(java.io.InputStream input)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static PushRequest parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static PushRequest parseDelimitedFrom(java.io.InputStream input)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static PushRequest parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static PushRequest parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static PushRequest parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(PushRequest prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * Protobuf type {@code ixdavel.traffic.probe.input.v1.PushRequest}
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        PushRequest, Builder> implements
                PushRequestOrBuilder {
            // Construct using ixdavel.traffic.probe.input.v1.ProbeService.PushRequest.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <pre>
             * Probe to push.
             * </pre>
             *
             * <code>.ixdavel.traffic.probe.input.v1.Probe probe = 1;</code>
             */
            @Override
            public boolean hasProbe() {
                return instance.hasProbe();
            }

            /**
             * <pre>
             * Probe to push.
             * </pre>
             *
             * <code>.ixdavel.traffic.probe.input.v1.Probe probe = 1;</code>
             */
            @Override

            public Probe getProbe() {
                return instance.getProbe();
            }

            /**
             * <pre>
             * Probe to push.
             * </pre>
             *
             * <code>.ixdavel.traffic.probe.input.v1.Probe probe = 1;</code>
             */
            public Builder setProbe(Probe value) {
                copyOnWrite();
                instance.setProbe(value);
                return this;
            }

            /**
             * <pre>
             * Probe to push.
             * </pre>
             *
             * <code>.ixdavel.traffic.probe.input.v1.Probe probe = 1;</code>
             */
            public Builder setProbe(
                    Probe.Builder builderForValue) {
                copyOnWrite();
                instance.setProbe(builderForValue.build());
                return this;
            }

            /**
             * <pre>
             * Probe to push.
             * </pre>
             *
             * <code>.ixdavel.traffic.probe.input.v1.Probe probe = 1;</code>
             */
            public Builder mergeProbe(Probe value) {
                copyOnWrite();
                instance.mergeProbe(value);
                return this;
            }

            /**
             * <pre>
             * Probe to push.
             * </pre>
             *
             * <code>.ixdavel.traffic.probe.input.v1.Probe probe = 1;</code>
             */
            public Builder clearProbe() {
                copyOnWrite();
                instance.clearProbe();
                return this;
            }
        }

        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(
                com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new PushRequest();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "bitField0_",
                            "probe_",
                    };
                    String info =
                            "\u0000\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u1009\u0000";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<PushRequest> parser = PARSER;
                    if (parser == null) {
                        synchronized (PushRequest.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<PushRequest>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final PushRequest DEFAULT_INSTANCE;

        static {
            PushRequest defaultInstance = new PushRequest();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    PushRequest.class, defaultInstance);
        }

        public static PushRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser PARSER;

        public static Parser parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface PushResponseOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {
    }

    /**
     * Protobuf type {@code ixdavel.traffic.probe.input.v1.PushResponse}
     */
    public static final class PushResponse extends
            com.google.protobuf.GeneratedMessageLite<PushResponse, PushResponse.Builder> implements
            PushResponseOrBuilder {
        private PushResponse() {
        }

        public static PushResponse parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static PushResponse parseFrom(
                java.nio.ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PushResponse parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static PushResponse parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PushResponse parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static PushResponse parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PushResponse parseFrom(java.io.InputStream input)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static PushResponse parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static PushResponse parseDelimitedFrom(java.io.InputStream input)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static PushResponse parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static PushResponse parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static PushResponse parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(PushResponse prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * Protobuf type {@code ixdavel.traffic.probe.input.v1.PushResponse}
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        PushResponse, Builder> implements
                PushResponseOrBuilder {
            // Construct using ixdavel.traffic.probe.input.v1.ProbeService.PushResponse.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }
        }

        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(
                com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new PushResponse();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = null;
                    String info =
                            "\u0000\u0000";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<PushResponse> parser = PARSER;
                    if (parser == null) {
                        synchronized (PushResponse.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<PushResponse>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final PushResponse DEFAULT_INSTANCE;

        static {
            PushResponse defaultInstance = new PushResponse();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    PushResponse.class, defaultInstance);
        }

        public static PushResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser PARSER;

        public static Parser parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface PushStreamedResponseOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * <code>int64 received_timestamp_unix_utc_ms = 1;</code>
         */
        long getReceivedTimestampUnixUtcMs();

        /**
         * <code>bool ok = 2;</code>
         */
        boolean getOk();
    }

    /**
     * Protobuf type {@code ixdavel.traffic.probe.input.v1.PushStreamedResponse}
     */
    public static final class PushStreamedResponse extends
            com.google.protobuf.GeneratedMessageLite<PushStreamedResponse, PushStreamedResponse.Builder> implements
            PushStreamedResponseOrBuilder {
        private PushStreamedResponse() {
        }

        public static final int RECEIVED_TIMESTAMP_UNIX_UTC_MS_FIELD_NUMBER = 1;
        private long receivedTimestampUnixUtcMs_;

        /**
         * <code>int64 received_timestamp_unix_utc_ms = 1;</code>
         */
        @Override

        public long getReceivedTimestampUnixUtcMs() {
            return receivedTimestampUnixUtcMs_;
        }

        /**
         * <code>int64 received_timestamp_unix_utc_ms = 1;</code>
         *
         * @param value The receivedTimestampUnixUtcMs to set.
         */
        private void setReceivedTimestampUnixUtcMs(long value) {

            receivedTimestampUnixUtcMs_ = value;
        }

        /**
         * <code>int64 received_timestamp_unix_utc_ms = 1;</code>
         */
        private void clearReceivedTimestampUnixUtcMs() {

            receivedTimestampUnixUtcMs_ = 0L;
        }

        public static final int OK_FIELD_NUMBER = 2;
        private boolean ok_;

        /**
         * <code>bool ok = 2;</code>
         */
        @Override

        public boolean getOk() {
            return ok_;
        }

        /**
         * <code>bool ok = 2;</code>
         *
         * @param value The ok to set.
         */
        private void setOk(boolean value) {

            ok_ = value;
        }

        /**
         * <code>bool ok = 2;</code>
         */
        private void clearOk() {

            ok_ = false;
        }

        public static PushStreamedResponse parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static PushStreamedResponse parseFrom(
                java.nio.ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PushStreamedResponse parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static PushStreamedResponse parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PushStreamedResponse parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static PushStreamedResponse parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PushStreamedResponse parseFrom(java.io.InputStream input)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static PushStreamedResponse parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static PushStreamedResponse parseDelimitedFrom(java.io.InputStream input)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static PushStreamedResponse parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static PushStreamedResponse parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static PushStreamedResponse parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(PushStreamedResponse prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * Protobuf type {@code ixdavel.traffic.probe.input.v1.PushStreamedResponse}
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        PushStreamedResponse, Builder> implements
                PushStreamedResponseOrBuilder {
            // Construct using ixdavel.traffic.probe.input.v1.ProbeService.PushStreamedResponse.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <code>int64 received_timestamp_unix_utc_ms = 1;</code>
             */
            @Override

            public long getReceivedTimestampUnixUtcMs() {
                return instance.getReceivedTimestampUnixUtcMs();
            }

            /**
             * <code>int64 received_timestamp_unix_utc_ms = 1;</code>
             *
             * @param value The receivedTimestampUnixUtcMs to set.
             * @return This builder for chaining.
             */
            public Builder setReceivedTimestampUnixUtcMs(long value) {
                copyOnWrite();
                instance.setReceivedTimestampUnixUtcMs(value);
                return this;
            }

            /**
             * <code>int64 received_timestamp_unix_utc_ms = 1;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearReceivedTimestampUnixUtcMs() {
                copyOnWrite();
                instance.clearReceivedTimestampUnixUtcMs();
                return this;
            }

            /**
             * <code>bool ok = 2;</code>
             */
            @Override

            public boolean getOk() {
                return instance.getOk();
            }

            /**
             * <code>bool ok = 2;</code>
             *
             * @param value The ok to set.
             * @return This builder for chaining.
             */
            public Builder setOk(boolean value) {
                copyOnWrite();
                instance.setOk(value);
                return this;
            }

            /**
             * <code>bool ok = 2;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearOk() {
                copyOnWrite();
                instance.clearOk();
                return this;
            }
        }

        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(
                com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new PushStreamedResponse();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "receivedTimestampUnixUtcMs_",
                            "ok_",
                    };
                    String info =
                            "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0002\u0002\u0007";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<PushStreamedResponse> parser = PARSER;
                    if (parser == null) {
                        synchronized (PushStreamedResponse.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<PushStreamedResponse>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final PushStreamedResponse DEFAULT_INSTANCE;

        static {
            PushStreamedResponse defaultInstance = new PushStreamedResponse();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    PushStreamedResponse.class, defaultInstance);
        }

        public static PushStreamedResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser PARSER;

        public static Parser parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
