/*
 * Implements three unrelated callbacks on one stateless object: a clock that reports wall-clock
 * milliseconds, a stack trace trimmer that collapses runs of a repeated frame block, and a profile
 * installer listener that logs result codes under the ProfileInstaller tag. None of the methods
 * use shared fields, so they can be called in any order.
 */
package io.valnetra;

import android.util.Log;

import androidx.profileinstaller.ProfileInstaller$DiagnosticsCallback;

import com.google.android.datatransport.runtime.time.Clock;
import com.google.firebase.crashlytics.internal.stacktrace.StackTraceTrimmingStrategy;

import java.util.HashMap;

public final class Tag implements ProfileInstaller$DiagnosticsCallback, Clock, StackTraceTrimmingStrategy {

    public static Tag DEFAULT;

    @Override // com.google.android.datatransport.runtime.time.Clock
    public long getTime() {
        return System.currentTimeMillis();
    }

    @Override // com.google.firebase.crashlytics.internal.stacktrace.StackTraceTrimmingStrategy
    public StackTraceElement[] getTrimmedStackTrace(StackTraceElement[] stackTraceElements) {
        // Maps each frame to the index where it last started a step; frames match by
        // StackTraceElement value equality.
        HashMap<StackTraceElement, Integer> lastSeen = new HashMap<>();
        StackTraceElement[] trimmed = new StackTraceElement[stackTraceElements.length];
        int repeatCount = 1;
        int index = 0;
        int trimmedCount = 0;
        while (index < stackTraceElements.length) {
            StackTraceElement element = stackTraceElements[index];
            Integer previous = lastSeen.get(element);
            int nextIndex = index + 1;
            boolean isRepeat = false;
            if (previous != null) {
                int previousIndex = previous.intValue();
                // A frame seen again at distance d suggests that the d frames since its earlier
                // position form a cycle; for A B A B, at index 2 the frame A was last at 0, so d
                // is 2.
                int distance = index - previousIndex;
                // Ensures the candidate block starting here fits entirely in the array, so the
                // comparison below never reads past the end.
                if (index + distance <= stackTraceElements.length) {
                    // the frames since the previous occurrence repeat from here on
                    isRepeat = true;
                    for (int offset = 0; offset < distance; offset++) {
                        if (!stackTraceElements[previousIndex + offset].equals(stackTraceElements[index + offset])) {
                            isRepeat = false;
                            break;
                        }
                    }
                    if (isRepeat) {
                        // keeps at most 10 consecutive occurrences of a repeated block
                        if (repeatCount < 10) {
                            System.arraycopy(stackTraceElements, index, trimmed, trimmedCount, distance);
                            trimmedCount += distance;
                            repeatCount++;
                        }
                        // Whether copied or dropped, the whole matched block is consumed at once,
                        // so its inner frames are never examined or recorded in the map.
                        nextIndex = index + distance;
                    }
                }
            }
            // Any frame that does not start a matching block is kept and ends the run, so a later
            // repeat starts counting from one again.
            if (!isRepeat) {
                trimmed[trimmedCount] = stackTraceElements[index];
                trimmedCount++;
                repeatCount = 1;
            }
            lastSeen.put(element, Integer.valueOf(index));
            index = nextIndex;
        }
        StackTraceElement[] result = new StackTraceElement[trimmedCount];
        System.arraycopy(trimmed, 0, result, 0, trimmedCount);
        // Returns the input array itself when nothing was dropped; for example, A B A B A B keeps
        // all six frames.
        return trimmedCount < stackTraceElements.length ? result : stackTraceElements;
    }

    @Override // androidx.profileinstaller.ProfileInstaller$DiagnosticsCallback
    public void onDiagnosticReceived() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override // androidx.profileinstaller.ProfileInstaller$DiagnosticsCallback
    public void onResultReceived(int code,  Object data) {
        String message;
        // Codes without a case here, such as 9 or 0, leave the message empty but are still logged.
        if (code != 1) {
            if (code == 2) {
                message = "RESULT_ALREADY_INSTALLED";
            } else if (code != 3) {
                if (code != 4) {
                    if (code == 5) {
                        message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                    } else if (code == 6) {
                        message = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                    } else if (code == 7) {
                        message = "RESULT_IO_EXCEPTION";
                    } else if (code == 8) {
                        message = "RESULT_PARSE_EXCEPTION";
                    } else if (code != 10) {
                        message = code != 11 ? "" : "RESULT_DELETE_SKIP_FILE_SUCCESS";
                    } else {
                        message = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                    }
                } else {
                    message = "RESULT_NOT_WRITABLE";
                }
            } else {
                message = "RESULT_UNSUPPORTED_ART_VERSION";
            }
        } else {
            message = "RESULT_INSTALL_SUCCESS";
        }
        // Only these three codes are logged as errors with data cast to Throwable, so for them
        // data must be a Throwable or null.
        if (code == 6 || code == 7 || code == 8) {
            Log.e("ProfileInstaller", message, (Throwable) data);
        } else {
            Log.d("ProfileInstaller", message);
        }
    }
}
