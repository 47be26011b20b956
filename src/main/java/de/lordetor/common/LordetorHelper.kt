/*
 * Stateless functions, each marked @JvmStatic so Java code calls them as statics on
 * LordetorHelper. They read shared singletons such as WidgetSizeHolder, LocationHolder,
 * StatsHolder and BackgroundInfoHolder instead of keeping state, and the two @JvmField properties
 * are the only data held here. Image choice runs from the type-based functions into the
 * speed-based ones for speed types, and from a size family down to one resource id. The index
 * checks build their messages through the bad*Index helpers and lenientFormat, which calls
 * lenientToString. The stream helpers close what they open through closeQuietly.
 */
package de.lordetor.common

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.PictureDrawable
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Process
import android.os.StrictMode
import android.text.TextDirectionHeuristic
import android.text.TextDirectionHeuristics
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.ResourceManagerInternal
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ColorStateListInflaterCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.PrecomputedTextCompat
import androidx.core.widget.TextViewCompat
import com.android.volley.Cache
import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.VolleyLog
import com.briraria.plus.R
import com.google.common.base.Preconditions
import com.google.android.gms.common.api.CommonStatusCodes
import de.lordetor.activity.MainScreen
import de.lordetor.activity.preference.WidgetSizeHolder
import de.lordetor.application.LordetorApplication
import de.lordetor.location.Lordetor
import de.lordetor.util.Common
import io.grpc.MethodDescriptor
import io.grpc.Status
import io.grpc.stub.StreamObserver
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.StringWriter
import java.lang.reflect.Method
import java.math.BigDecimal
import java.net.URL
import java.net.URLConnection
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.nio.charset.StandardCharsets
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Calendar
import java.util.HashSet
import java.util.Locale
import java.util.TimeZone
import java.util.logging.Level
import java.util.logging.Logger
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.math.abs
import kotlin.reflect.KClass
import org.json.JSONObject

/**
 * Static helpers of the app: logging of HTTP requests, receivers and permissions, images and
 * distance texts of the cameras, the user statistics request and Volley's cache headers.
 */
object LordetorHelper {

        @JvmField
        var appContext: Context? = null

        /**
         * Starts as null, so it has three states: not set, true and false.
         */
        @JvmField
        var cachedFlag: Boolean? = null

        @JvmStatic
        fun logGeneral(msg: String?) {
            val sdf: SimpleDateFormat = SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS")
            val currTime: String = sdf.format(Calendar.getInstance().getTime())
        }

        @JvmStatic
        fun logHttpRequest(url: String?, success: Boolean) {
            // Boolean.valueOf is true only for the text "true" in any letter case. A missing
            // LOG_HTTP_CONNECTIONS property reads as false, and the block is skipped.
            if (java.lang.Boolean.valueOf(OptionsHolder.getInstance().properties.getProperty("LOG_HTTP_CONNECTIONS"))) {
                val sdf: SimpleDateFormat = SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS")
                val currTime: String = sdf.format(java.util.Calendar.getInstance().getTime())
            }
        }

        /**
         * Picks a raw SVG resource id from lordetor.spd and turns it into a PictureDrawable
         * through Common.getPictureDrawable, with the screen as context. getLordetorImageDrawable
         * delegates here for its speed types.
         */
        @JvmStatic
        fun getSpeedDrawable(lordetor: Lordetor, screen: MainScreen): PictureDrawable {
            val rawId: Int
            val spd = lordetor.spd
            if (spd != null) {
                // Only the exact strings "10" through "130" in steps of 10 have their own image.
                // Any other value, such as "15" or "", and null, use the variable-speed image.
                when (spd) {
                    "10" -> rawId = R.raw.msp_geschw_10
                    "20" -> rawId = R.raw.msp_geschw_20
                    "30" -> rawId = R.raw.msp_geschw_30
                    "40" -> rawId = R.raw.msp_geschw_40
                    "50" -> rawId = R.raw.msp_geschw_50
                    "60" -> rawId = R.raw.msp_geschw_60
                    "70" -> rawId = R.raw.msp_geschw_70
                    "80" -> rawId = R.raw.msp_geschw_80
                    "90" -> rawId = R.raw.msp_geschw_90
                    "100" -> rawId = R.raw.msp_geschw_100
                    "110" -> rawId = R.raw.msp_geschw_110
                    "120" -> rawId = R.raw.msp_geschw_120
                    "130" -> rawId = R.raw.msp_geschw_130
                    else -> {
                        rawId = R.raw.msp_geschw_variabel
                    }
                }
            } else {
                rawId = R.raw.msp_geschw_variabel
            }
            return Common.getPictureDrawable(screen, rawId)
        }

        /**
         * Returns a resource Drawable for the panel rather than a PictureDrawable. The widget size
         * picks the image family and spd picks the image within it. For example, "MEDIUM" with spd
         * "50" gives panel_medium_geschw_50.
         */
        @JvmStatic
        @Suppress("DEPRECATION")
        fun getSpeedDrawableForPanel(lordetor: Lordetor, context: Context): Drawable {
            val drawableId: Int
            val spd = lordetor.spd
            // Medium modes are checked first, then large. Any other mode falls to the small
            // images.
            when {
                // The size text is matched exactly, so any other text, including a lower-case
                // "medium", is not treated as medium.
                WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("MEDIUM") || WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("PORTRAITMEDIUM") -> {
                    // A null spd matches none of the strings and takes the variable image of this
                    // size.
                    when (spd) {
                        "10" -> drawableId = R.drawable.panel_medium_geschw_10
                        "20" -> drawableId = R.drawable.panel_medium_geschw_20
                        "30" -> drawableId = R.drawable.panel_medium_geschw_30
                        "40" -> drawableId = R.drawable.panel_medium_geschw_40
                        "50" -> drawableId = R.drawable.panel_medium_geschw_50
                        "60" -> drawableId = R.drawable.panel_medium_geschw_60
                        "70" -> drawableId = R.drawable.panel_medium_geschw_70
                        "80" -> drawableId = R.drawable.panel_medium_geschw_80
                        "90" -> drawableId = R.drawable.panel_medium_geschw_90
                        "100" -> drawableId = R.drawable.panel_medium_geschw_100
                        "110" -> drawableId = R.drawable.panel_medium_geschw_110
                        "120" -> drawableId = R.drawable.panel_medium_geschw_120
                        "130" -> drawableId = R.drawable.panel_medium_geschw_130
                        else -> {
                            drawableId = R.drawable.panel_medium_geschw_variabel
                        }
                    }

                }
                // Checked only after the medium test failed. LARGE and PORTRAITLARGE share one
                // image family.
                WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("LARGE") || WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("PORTRAITLARGE") -> {
                    when (spd) {
                        "10" -> drawableId = R.drawable.panel_large_geschw_10
                        "20" -> drawableId = R.drawable.panel_large_geschw_20
                        "30" -> drawableId = R.drawable.panel_large_geschw_30
                        "40" -> drawableId = R.drawable.panel_large_geschw_40
                        "50" -> drawableId = R.drawable.panel_large_geschw_50
                        "60" -> drawableId = R.drawable.panel_large_geschw_60
                        "70" -> drawableId = R.drawable.panel_large_geschw_70
                        "80" -> drawableId = R.drawable.panel_large_geschw_80
                        "90" -> drawableId = R.drawable.panel_large_geschw_90
                        "100" -> drawableId = R.drawable.panel_large_geschw_100
                        "110" -> drawableId = R.drawable.panel_large_geschw_110
                        "120" -> drawableId = R.drawable.panel_large_geschw_120
                        "130" -> drawableId = R.drawable.panel_large_geschw_130
                        else -> {
                            drawableId = R.drawable.panel_large_geschw_variabel
                        }
                    }

                }
                else -> { // SMALL or PORTRAITSMALL
                    // Any size text that matched neither check above also ends here.
                    when (spd) {
                        "10" -> drawableId = R.drawable.panel_small_geschw_10
                        "20" -> drawableId = R.drawable.panel_small_geschw_20
                        "30" -> drawableId = R.drawable.panel_small_geschw_30
                        "40" -> drawableId = R.drawable.panel_small_geschw_40
                        "50" -> drawableId = R.drawable.panel_small_geschw_50
                        "60" -> drawableId = R.drawable.panel_small_geschw_60
                        "70" -> drawableId = R.drawable.panel_small_geschw_70
                        "80" -> drawableId = R.drawable.panel_small_geschw_80
                        "90" -> drawableId = R.drawable.panel_small_geschw_90
                        "100" -> drawableId = R.drawable.panel_small_geschw_100
                        "110" -> drawableId = R.drawable.panel_small_geschw_110
                        "120" -> drawableId = R.drawable.panel_small_geschw_120
                        "130" -> drawableId = R.drawable.panel_small_geschw_130
                        else -> {
                            drawableId = R.drawable.panel_small_geschw_variabel
                        }
                    }

                }
            }
            // Loaded without a theme.
            return context.resources.getDrawable(drawableId)
        }

        /**
         * Chooses the raw image by lordetor.type and, for type 10, also by spd. For example, type
         * 10 with spd "30" gives msp_ampel_30, while type 10 with spd "35" or null gives the plain
         * msp_ampel.
         */
        @JvmStatic
        fun getLordetorImageDrawable(lordetor: Lordetor, screen: MainScreen): PictureDrawable {
            val rawId: Int

            val art = lordetor.type

            val spd = lordetor.spd

            // Types 7, 12 and 13 show the speed image. 8 and 11 share one image. 10 shows the
            // speed when spd matches a listed value. Unlisted types get the unknown image.
            when (art) {
                // 99 and -1 lie outside the numbered range 1 to 25, and each has its own image.
                99 -> {
                    rawId = R.raw.msp_alkohol
                }
                -1 -> {
                    rawId = R.raw.msp_kinder
                }
                1 -> {
                    rawId = R.raw.msp_abstand
                }
                2 -> {
                    rawId = R.raw.msp_atrappe
                }
                3 -> {
                    rawId = R.raw.msp_kontrolle
                }
                4 -> {
                    rawId = R.raw.msp_bus
                }
                5 -> {
                    rawId = R.raw.msp_durchfahrt
                }
                6 -> {
                    rawId = R.raw.msp_fussgaenger
                }
                // Returns directly, because getSpeedDrawable already builds the PictureDrawable.
                // These types never reach the conversion at the end.
                7, 12, 13 -> {
                    return getSpeedDrawable(lordetor, screen)
                }
                // 8 and 11 use msp_ampel, the same image that type 10 falls back to.
                8, 11 -> {
                    rawId = R.raw.msp_ampel
                }
                9 -> {
                    rawId = R.raw.msp_hoehe
                }
                10 -> {
                    when (spd) {
                        "10" -> rawId = R.raw.msp_ampel_10
                        "20" -> rawId = R.raw.msp_ampel_20
                        "30" -> rawId = R.raw.msp_ampel_30
                        "40" -> rawId = R.raw.msp_ampel_40
                        "50" -> rawId = R.raw.msp_ampel_50
                        "60" -> rawId = R.raw.msp_ampel_60
                        "70" -> rawId = R.raw.msp_ampel_70
                        "80" -> rawId = R.raw.msp_ampel_80
                        "90" -> rawId = R.raw.msp_ampel_90
                        "100" -> rawId = R.raw.msp_ampel_100
                        "110" -> rawId = R.raw.msp_ampel_110
                        "120" -> rawId = R.raw.msp_ampel_120
                        "130" -> rawId = R.raw.msp_ampel_130
                        else -> {
                            rawId = R.raw.msp_ampel
                        }
                    }
                }
                14 -> {
                    rawId = R.raw.msp_tunnel
                }
                15 -> {
                    rawId = R.raw.msp_ueberholverbot
                }
                20 -> {
                    rawId = R.raw.msp_stauende
                }
                21 -> {
                    rawId = R.raw.msp_unfall
                }
                22 -> {
                    rawId = R.raw.msp_baustelle
                }
                23 -> {
                    rawId = R.raw.msp_hindernis
                }
                24 -> {
                    rawId = R.raw.msp_glaette
                }
                25 -> {
                    rawId = R.raw.msp_sichtbehin
                }
                else -> {
                    // Reached by 0, 16 to 19, negatives other than -1, and anything above 25
                    // except 99.
                    rawId = R.raw.msp_unbekannt
                }
            }
            return Common.getPictureDrawable(screen, rawId)
        }

        /**
         * Makes the same type-based choice as getLordetorImageDrawable, but from per-size drawable
         * families for the panel, and returns a plain Drawable. Type -1 and the speed types 7, 12
         * and 13 return early and never reach the getDrawable call at the end.
         */
        @JvmStatic
        @Suppress("DEPRECATION")
        fun getLordetorImageForPanel(lordetor: Lordetor, context: Context): Drawable {
            val drawableId: Int
            val art = lordetor.type
            // Here, if no medium or small mode matches, the large images are used.
            // getSpeedDrawableForPanel falls back to small instead.
            when {
                WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("MEDIUM") || WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("PORTRAITMEDIUM") -> {
                    // All three size branches repeat the same type list. A type added to only one
                    // of them shows the cam_unknown image of the other sizes.
                    when (art) {
                        99 -> {
                            drawableId = R.drawable.panel_medium_alkohol
                        }
                        -1 -> {
                            // This type is drawn from the raw SVG in every panel size rather than
                            // from a size-specific drawable.
                            return Common.getPictureDrawable(context, R.raw.msp_kinder)
                        }
                        1 -> {
                            drawableId = R.drawable.panel_medium_abstand
                        }
                        2 -> {
                            drawableId = R.drawable.panel_medium_atrappe
                        }
                        3 -> {
                            drawableId = R.drawable.panel_medium_kontrolle
                        }
                        4 -> {
                            drawableId = R.drawable.panel_medium_bus
                        }
                        5 -> {
                            drawableId = R.drawable.panel_medium_durchfahrt
                        }
                        6 -> {
                            drawableId = R.drawable.panel_medium_fussgaenger
                        }
                        7, 12, 13 -> {
                            // The speed image comes from getSpeedDrawableForPanel. That function
                            // reads the size again and falls back to small rather than large.
                            return getSpeedDrawableForPanel(lordetor, context)
                        }
                        9 -> {
                            drawableId = R.drawable.panel_medium_hoehe
                        }
                        10 -> {
                            val spd = lordetor.spd
                            // A null or unlisted spd gives panel_medium_ampel, the same image type
                            // 11 uses.
                            when (spd) {
                                "10" -> drawableId = R.drawable.panel_medium_ampel_10
                                "20" -> drawableId = R.drawable.panel_medium_ampel_20
                                "30" -> drawableId = R.drawable.panel_medium_ampel_30
                                "40" -> drawableId = R.drawable.panel_medium_ampel_40
                                "50" -> drawableId = R.drawable.panel_medium_ampel_50
                                "60" -> drawableId = R.drawable.panel_medium_ampel_60
                                "70" -> drawableId = R.drawable.panel_medium_ampel_70
                                "80" -> drawableId = R.drawable.panel_medium_ampel_80
                                "90" -> drawableId = R.drawable.panel_medium_ampel_90
                                "100" -> drawableId = R.drawable.panel_medium_ampel_100
                                "110" -> drawableId = R.drawable.panel_medium_ampel_110
                                "120" -> drawableId = R.drawable.panel_medium_ampel_120
                                "130" -> drawableId = R.drawable.panel_medium_ampel_130
                                else -> {
                                    drawableId = R.drawable.panel_medium_ampel
                                }
                            }
                        }
                        // Type 11 always uses the plain image. Only type 10 looks at spd.
                        11 -> {
                            drawableId = R.drawable.panel_medium_ampel
                        }
                        // On the panel, type 8 has its own image instead of sharing one with type
                        // 11 as in getLordetorImageDrawable.
                        8 -> {
                            drawableId = R.drawable.panel_medium_gewicht
                        }
                        14 -> {
                            drawableId = R.drawable.panel_medium_tunnel
                        }
                        15 -> {
                            drawableId = R.drawable.panel_medium_ueberholverbot
                        }
                        21 -> {
                            drawableId = R.drawable.panel_medium_unfall
                        }
                        22 -> {
                            drawableId = R.drawable.panel_medium_baustelle
                        }
                        23 -> {
                            drawableId = R.drawable.panel_medium_hindernis
                        }
                        24 -> {
                            drawableId = R.drawable.panel_medium_glaette
                        }
                        20 -> {
                            drawableId = R.drawable.panel_medium_stauende
                        }
                        25 -> {
                            drawableId = R.drawable.panel_medium_sichtbehin

                        }
                        else -> {
                            drawableId = R.drawable.panel_medium_cam_unknown
                        }
                    }

                }
                WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("SMALL") || WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("PORTRAITSMALL") -> {
                    when (art) {
                        99 -> {
                            drawableId = R.drawable.panel_small_alkohol
                        }
                        -1 -> {
                            return Common.getPictureDrawable(context, R.raw.msp_kinder)
                        }
                        1 -> {
                            drawableId = R.drawable.panel_small_abstand
                        }
                        2 -> {
                            drawableId = R.drawable.panel_small_atrappe
                        }
                        3 -> {
                            drawableId = R.drawable.panel_small_kontrolle
                        }
                        4 -> {
                            drawableId = R.drawable.panel_small_bus
                        }
                        5 -> {
                            drawableId = R.drawable.panel_small_durchfahrt
                        }
                        6 -> {
                            drawableId = R.drawable.panel_small_fussgaenger
                        }
                        7, 12, 13 -> {
                            return getSpeedDrawableForPanel(lordetor, context)
                        }
                        9 -> {
                            drawableId = R.drawable.panel_small_hoehe
                        }
                        10 -> {
                            val spd = lordetor.spd
                            when (spd) {
                                "10" -> drawableId = R.drawable.panel_small_ampel_10
                                "20" -> drawableId = R.drawable.panel_small_ampel_20
                                "30" -> drawableId = R.drawable.panel_small_ampel_30
                                "40" -> drawableId = R.drawable.panel_small_ampel_40
                                "50" -> drawableId = R.drawable.panel_small_ampel_50
                                "60" -> drawableId = R.drawable.panel_small_ampel_60
                                "70" -> drawableId = R.drawable.panel_small_ampel_70
                                "80" -> drawableId = R.drawable.panel_small_ampel_80
                                "90" -> drawableId = R.drawable.panel_small_ampel_90
                                "100" -> drawableId = R.drawable.panel_small_ampel_100
                                "110" -> drawableId = R.drawable.panel_small_ampel_110
                                "120" -> drawableId = R.drawable.panel_small_ampel_120
                                "130" -> drawableId = R.drawable.panel_small_ampel_130
                                else -> {
                                    drawableId = R.drawable.panel_small_ampel
                                }
                            }
                        }
                        11 -> {
                            drawableId = R.drawable.panel_small_ampel
                        }
                        8 -> {
                            drawableId = R.drawable.panel_small_gewicht
                        }
                        14 -> {
                            drawableId = R.drawable.panel_small_tunnel
                        }
                        15 -> {
                            drawableId = R.drawable.panel_small_ueberholverbot
                        }
                        21 -> {
                            drawableId = R.drawable.panel_small_unfall
                        }
                        22 -> {
                            drawableId = R.drawable.panel_small_baustelle
                        }
                        23 -> {
                            drawableId = R.drawable.panel_small_hindernis
                        }
                        24 -> {
                            drawableId = R.drawable.panel_small_glaette
                        }
                        20 -> {
                            drawableId = R.drawable.panel_small_stauende
                        }
                        25 -> {
                            drawableId = R.drawable.panel_small_sichtbehin

                        }
                        else -> {
                            drawableId = R.drawable.panel_small_cam_unknown
                        }
                    }

                }
                else -> { // LARGE and PORTRAITLARGE
                    when (art) {
                        99 -> {
                            drawableId = R.drawable.panel_large_alkohol
                        }
                        -1 -> {
                            return Common.getPictureDrawable(context, R.raw.msp_kinder)
                        }
                        1 -> {
                            drawableId = R.drawable.panel_large_abstand
                        }
                        2 -> {
                            drawableId = R.drawable.panel_large_atrappe
                        }
                        3 -> {
                            drawableId = R.drawable.panel_large_kontrolle
                        }
                        4 -> {
                            drawableId = R.drawable.panel_large_bus
                        }
                        5 -> {
                            drawableId = R.drawable.panel_large_durchfahrt
                        }
                        6 -> {
                            drawableId = R.drawable.panel_large_fussgaenger
                        }
                        7, 12, 13 -> {
                            return getSpeedDrawableForPanel(lordetor, context)
                        }
                        9 -> {
                            drawableId = R.drawable.panel_large_hoehe
                        }
                        10 -> {
                            val spd = lordetor.spd
                            when (spd) {
                                "10" -> drawableId = R.drawable.panel_large_ampel_10
                                "20" -> drawableId = R.drawable.panel_large_ampel_20
                                "30" -> drawableId = R.drawable.panel_large_ampel_30
                                "40" -> drawableId = R.drawable.panel_large_ampel_40
                                "50" -> drawableId = R.drawable.panel_large_ampel_50
                                "60" -> drawableId = R.drawable.panel_large_ampel_60
                                "70" -> drawableId = R.drawable.panel_large_ampel_70
                                "80" -> drawableId = R.drawable.panel_large_ampel_80
                                "90" -> drawableId = R.drawable.panel_large_ampel_90
                                "100" -> drawableId = R.drawable.panel_large_ampel_100
                                "110" -> drawableId = R.drawable.panel_large_ampel_110
                                "120" -> drawableId = R.drawable.panel_large_ampel_120
                                "130" -> drawableId = R.drawable.panel_large_ampel_130
                                else -> {
                                    drawableId = R.drawable.panel_large_ampel
                                }
                            }
                        }
                        11 -> {
                            drawableId = R.drawable.panel_large_ampel
                        }
                        8 -> {
                            drawableId = R.drawable.panel_large_gewicht
                        }
                        14 -> {
                            drawableId = R.drawable.panel_large_tunnel
                        }
                        15 -> {
                            drawableId = R.drawable.panel_large_ueberholverbot
                        }
                        21 -> {
                            drawableId = R.drawable.panel_large_unfall
                        }
                        22 -> {
                            drawableId = R.drawable.panel_large_baustelle
                        }
                        23 -> {
                            drawableId = R.drawable.panel_large_hindernis
                        }
                        24 -> {
                            drawableId = R.drawable.panel_large_glaette
                        }
                        20 -> {
                            drawableId = R.drawable.panel_large_stauende
                        }
                        25 -> {
                            drawableId = R.drawable.panel_large_sichtbehin

                        }
                        else -> {
                            drawableId = R.drawable.panel_large_cam_unknown
                        }
                    }

                }
            }
            return context.resources.getDrawable(drawableId)
        }

        /**
         * Filters by position, not by value, so the remaining permissions keep their order. For
         * example, [CAMERA, POST_NOTIFICATIONS, ACCESS_FINE_LOCATION] on API 32 sends [CAMERA,
         * ACCESS_FINE_LOCATION] with the same requestCode, and the result callback then reports
         * only those two.
         */
        @JvmStatic
        fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) {
            val filteredRequests = HashSet<Int>()
            for (i in permissions.indices) {
                val permission = permissions[i]
                // Any null or empty entry fails the whole request with IllegalArgumentException
                // before anything is sent.
                require(!TextUtils.isEmpty(permission)) {
                    "Permission request for permissions " + Arrays.toString(
                        permissions
                    ) + " must not contain null or empty values"
                }
                // Below API 33, POST_NOTIFICATIONS is collected as an entry that the platform
                // cannot grant.
                if ((Build.VERSION.SDK_INT < 33) && TextUtils.equals(
                        permission,
                        "android.permission.POST_NOTIFICATIONS"
                    )
                ) {
                    // Indexes, not strings, are stored, so a permission listed twice is dropped at
                    // both positions.
                    filteredRequests.add(i)
                }
            }
            // On API 33 and up nothing is collected, so the original array is passed through
            // unchanged at the end.
            val filteredSize = filteredRequests.size
            if (filteredSize > 0) {
                // If every requested permission was collected that way, no request is made.
                if (filteredSize == permissions.size) {
                    return
                }
                var filteredIndex = 0
                // Sized exactly to the kept entries, so after the loop every slot is filled and
                // filteredIndex equals the array's length.
                val requestPermissions = arrayOfNulls<String>(permissions.size - filteredSize)
                for (i in permissions.indices) {
                    if (!filteredRequests.contains(i)) {
                        requestPermissions[filteredIndex] = permissions[i]
                        filteredIndex += 1
                    }
                }
                activity.requestPermissions(requestPermissions, requestCode)
                return
            }
            activity.requestPermissions(permissions, requestCode)
        }

        /**
         * Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED. Except for the one case
         * below, it asks the platform using this process's own pid and uid.
         */
        @JvmStatic
        fun checkSelfPermission(context: Context, permission: String?): Int {
            // A null permission is rejected before any lookup.
            if (permission == null) {
                throw NullPointerException("permission must be non-null")
            }
            // Below API 33, POST_NOTIFICATIONS is not a runtime permission. It is reported as
            // granted exactly when the app's notifications are enabled.
            if (Build.VERSION.SDK_INT < 33) {
                if (TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission)) {
                    // areNotificationsEnabled is false when notifications for this app are
                    // blocked.
                    return if (NotificationManagerCompat.from(context).areNotificationsEnabled()
                    ) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
                }
            }
            return context.checkPermission(
                permission,
                Process.myPid(),
                Process.myUid()
            )
        }

        /**
         * A null permission is not rejected up front here. On every API level, once the
         * notification check is passed, the !! throws NullPointerException for it.
         */
        @JvmStatic
        fun shouldShowRequestPermissionRationale(screen: MainScreen, permission: String?): Boolean {
            // Below API 33, no rationale can apply to the notification permission, so the answer
            // is always false.
            if (Build.VERSION.SDK_INT < 33) {
                if (TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission)) {
                    return false
                }
            }
            // The platform call is chosen by API level: 32 and up, exactly 31, and everything
            // older.
            if (Build.VERSION.SDK_INT >= 32) {
                return screen.shouldShowRequestPermissionRationale(permission!!)
            } else if (android.os.Build.VERSION.SDK_INT == 31) {
                return screen.shouldShowRequestPermissionRationale(permission!!)
            } else {
                return screen.shouldShowRequestPermissionRationale(permission!!)
            }
        }

        /**
         * Opens the content URI read-only and maps the whole file, from offset 0 to its current
         * size, into memory. For example, a file of 0 bytes gives an empty buffer with capacity 0.
         */
        @JvmStatic
        fun mmap(context: Context, uri: Uri): MappedByteBuffer? {
            val resolver = context.contentResolver
            try {
                // The descriptor and the stream are both closed on return. The mapped buffer stays
                // readable afterwards, because a mapping outlives the channel that created it.
                resolver.openFileDescriptor(uri, "r", null).use { fd ->
                    if (fd == null) {
                        // A provider that returns no descriptor, or any IOException, results in
                        // null rather than an exception.
                        return null
                    }
                    FileInputStream((fd.fileDescriptor)).use { fis ->
                        val channel: FileChannel = fis.channel
                        // The mapping length is fixed at the size read here, so bytes appended to
                        // the file later lie outside the buffer.
                        val size: Long = channel.size()
                        return channel.map(FileChannel.MapMode.READ_ONLY, 0, size)
                    }
                }
            } catch (e: IOException) {
                return null
            }
        }

        @JvmStatic
        fun getExclusions(): Set<*> {
            try {
                // Reflection is used so that devices without this class simply get an empty set.
                // Any throwable, including a missing class or method, ends in the catch.
                val clazz: Class<*> = Class.forName("android.text.EmojiConsistency")
                // invoke with a null receiver works only on a static method. Otherwise it throws,
                // and the catch returns an empty set.
                val method: Method = clazz.getMethod("getEmojiConsistencySet")
                val result: Any = method.invoke(null)
                    ?: return emptySet<Any>()
                // A result that is not a Set throws ClassCastException here, which also ends in
                // the empty set. An empty platform set passes the element check and is returned as
                // the same object.
                val set = result as Set<*>
                // The set is returned only if every element is an IntArray. One foreign element
                // makes the whole result empty.
                set.forEach { item ->
                    when (item) {
                        is IntArray -> {}
                        else -> {
                            return emptySet<Any>()
                        }
                    }
                }
                return set
            } catch (t: Throwable) {
                return emptySet<Any>()
            }
        }

        @JvmStatic
        fun getDrawable(context: Context, resourceId: Int): Drawable {
            return ResourceManagerInternal.get().getDrawable(context, resourceId)
        }

        /**
         * Fills the STATS_API_URL template from the current location, the device id, the app
         * version, the detail level and the app mode. It fetches the URL on the calling thread and
         * stores the reply's counts in StatsHolder. The read blocks, so callers must stay off the
         * main thread, where Android rejects network access. Every failure, from filling the
         * template to parsing the JSON, is caught and reported through logHttpRequest with false.
         */
        @JvmStatic
        fun retrieveStats(detail: Int) {
            // The URL template's placeholders are filled in one by one. Each replace leaves the
            // string unchanged if that placeholder is absent.
            var url = StatsHolder.getInstance().properties.getProperty("STATS_API_URL")

            // If STATS_API_URL is missing, url is null and the first replace inside this try
            // throws, which ends in the catch.
            try {
                var locationAvailable: Boolean = false
                val l: Location? = LocationHolder.getInstance().location
                if (l != null) {
                    // Coordinates are written with Double.toString. For example, 52.52 stays
                    // "52.52", but a value below 0.001 such as 0.0005 is written as "5.0E-4".
                    url = url.replace("[lat]", l.latitude.toString())
                    url = url.replace("[lng]", l.longitude.toString())
                    // The bearing is rounded to whole degrees.
                    url = url.replace("[dir]", Math.round(l.getBearing() / 1.0f).toInt().toString())
                    // Location speed is in m/s, and 3.6 converts it to km/h. For example, 10 m/s
                    // gives 36.
                    url = url.replace("[csp]", (Math.round(l.getSpeed() * 3.6 / 1.0).toInt()).toString())
                    // Records that [lat] and [lng] hold real values. This later decides whether
                    // the nearby-user count is stored.
                    locationAvailable = true
                } else {
                    // Without a location fix, every position placeholder is sent as 0, and the
                    // nearby-user count from the reply is not stored.
                    url = url.replace("[lat]", 0.toString())
                    url = url.replace("[lng]", 0.toString())
                    url = url.replace("[dir]", 0.toString())
                    url = url.replace("[csp]", 0.toString())
                }

                // A null from UniqueIdProvider or VersionHolder makes replace throw, so the
                // request is not sent and the failure is logged.
                url = url.replace("[ses]", UniqueIdProvider.getInstance().getUniqueId())
                url = url.replace("[ave]", VersionHolder.getAppVersion())
                // detail must be 1 or 2. Any other value throws inside the try and is logged as a
                // failed request.
                url = url.replace("[det]",
                        if (detail == 1)
                            "default"
                        else if (detail == 2)
                            "min"
                        else
                            throw NullPointerException()
                        )
                // 1: app in foreground, 2: background, 3/4: background with panel shown/hidden
                var mod: Int = 2
                // The panel only matters when no activity is counted as open and the preference
                // for the background panel is on. Otherwise the background value 2 stays.
                if (BackgroundInfoHolder.getInstance().activityCounter == 0) {
                    // The preference is read with false as the default, so a preference that was
                    // never set keeps mod at 2.
                    if (BackgroundInfoHolder.getInstance().prefs.getBoolean("panelForBackgroundModus", false)) {
                        val panelView: View? = LordetorApplication.getInstance().panelView
                        // A panel that exists but is GONE or INVISIBLE counts as hidden and gives
                        // 4, and so does a missing panel.
                        mod = if (panelView != null && panelView.visibility == View.VISIBLE) 3 else 4
                    }
                } else {
                    // Any counter other than 0 counts as foreground.
                    mod = 1
                }

                // For example, with no open activity, the preference on and the panel visible, "3"
                // replaces [mod].
                url = url.replace("[mod]", mod.toString())

                val connection: URLConnection = URL(url).openConnection()

                logHttpRequest(url, true)

                // Reading inputStream is what connects and sends the request. The body is always
                // decoded as UTF-8 and read in chunks of 4096 chars until the end of the stream.
                val reader = InputStreamReader(connection.inputStream, StandardCharsets.UTF_8)
                val writer = StringWriter()

                val buf = CharArray(4096)
                while (true) {
                    val len = reader.read(buf)
                    if (len == -1) {
                        break
                    }
                    writer.write(buf, 0, len)
                }

                val json = writer.toString()
                // An empty body leaves the stored statistics unchanged. A body missing "tuser",
                // "user" or "cuser" throws JSONException and is logged as a failure.
                if (json != null && json.length > 0) {
                    val rootObject = JSONObject(json)
                    // For a reply {"tuser":1200,"user":{"cuser":7}}, the total becomes 1200 and,
                    // with a location, the nearby count becomes 7. getInt also accepts numeric
                    // strings such as "1200".
                    val userCount = rootObject.getInt("tuser")
                    StatsHolder.getInstance().setTotalNumberOfUsers(userCount)

                    val userJson = rootObject.getJSONObject("user")
                    val aroundUserCount = userJson.getInt("cuser")
                    if (locationAvailable) {
                        StatsHolder.getInstance().setTotalNumberOfAroundUsers(aroundUserCount)
                    }
                }
            } catch (e: Exception) {
                // url here holds as many placeholders as were filled before the failure, so the
                // log shows how far the template got.
                logHttpRequest(url, false)
            }

        }

        /**
         * Creates a new, empty file with a dot-prefixed name in the app cache and returns it. The
         * caller owns the file, and nothing here deletes it later.
         */
        @JvmStatic
        fun getTempFile(context: Context): File? {
            val cacheDir: File = context.cacheDir ?: return null
            // The process and thread IDs in the name keep concurrent callers from racing for the
            // same file name. For example, ".font1234-5678-0".
            val prefix = ".font" + Process.myPid() + "-" + Process.myTid() + "-"
            for (i in 0 until 100) {
                val file = File(cacheDir, prefix + i)
                try {
                    // createNewFile returns false when the file already exists, so the loop moves
                    // on to the next index. After 100 taken or failing names, the result is null.
                    if (file.createNewFile()) {
                        return file
                    }
                } catch (e: IOException) {
                    // try the next one
                }
            }
            return null
        }

        @JvmStatic
        fun mergeStrings(s1: String, s2: String): String {
            // s1 must be the same length as s2 or exactly one character longer. The characters are
            // interleaved starting with s1. For example, "ace" and "bd" give "abcde".
            val difference = s1.length - s2.length
            if (difference < 0 || difference > 1) {
                throw IllegalArgumentException("Invalid input received")
            }

            val sb = StringBuilder(s1.length + s2.length)
            // Edge cases: two empty strings give an empty string, and "a" with "" gives "a".
            for (i in 0 until s1.length) {
                sb.append(s1[i])
                if (s2.length > i) {
                    sb.append(s2[i])
                }
            }
            return sb.toString()
        }

        /**
         * Maps a KClass to the boxed Java class for primitives. For example, Int::class gives
         * java.lang.Integer instead of int, and String::class comes back unchanged.
         */
        @JvmStatic
        fun getJavaObjectType(kc: KClass<*>): Class<*> {
            // The cast needs a KClass implementation that exposes jClass. Any other implementation
            // makes it throw ClassCastException.
            val jClass = (kc as ClassBasedDeclarationContainer).jClass
            if (!jClass.isPrimitive) return jClass
            // Primitive Java classes are matched by their exact names. void has no boxed wrapper,
            // so the Void class is returned for it.
            return when (jClass.name) {
                "boolean" -> Boolean::class.javaObjectType
                "char" -> Char::class.javaObjectType
                "byte" -> Byte::class.javaObjectType
                "short" -> Short::class.javaObjectType
                "int" -> Int::class.javaObjectType
                "float" -> Float::class.javaObjectType
                "long" -> Long::class.javaObjectType
                "double" -> Double::class.javaObjectType
                "void" -> Void::class.java
                else -> jClass
            }
        }

        /**
         * Distance text of the older screens, the same as getDistanceAsText.
         */
        @JvmStatic
        fun getDistanceForTextView(lordetor: Lordetor): String {
            return getDistanceAsText(lordetor)
        }

        /**
         * Rounds to the nearest multiple of ten, for example 84 gives 80 and 85 gives 90.
         */
        @JvmStatic
        fun roundToTen(value: Int): Int {
            // Math.round rounds halves up toward positive infinity, so -85 gives -80, not -90.
            return Math.round(value / 10.0).toInt() * 10
        }

        /**
         * Warning sound of the older screens: the thresholds in metres from the outer warning
         * in (first, second, third, specialFirst), the speed in km/h and the speed needed for the
         * special (outermost) warning. Played by LordetorWarningNotificationSoundPlayer.
         */
        @JvmStatic
        fun playNotification(
            lordetor: Lordetor, context: Context, first: Int, second: Int, third: Int,
            specialFirst: Int, speed: Int, neededSpeed: Int
        ) {
            LordetorWarningNotificationSoundPlayer.getInstance()
                .playNotification(lordetor, first, second, third, specialFirst, speed, neededSpeed)
        }

        /**
         * The metre text drops any fraction through toInt, so 999.9 gives "999m". The kilometre
         * text is Double.toString of metres / 1000 and keeps every remaining digit: 1000 gives
         * "1.0km" and 1234 gives "1.234km".
         */
        @JvmStatic
        fun getDistanceAsText(lordetor: Lordetor): String {
            // Below 1000 the distance is shown as whole metres, for example "850m". From 1000 up
            // it is rounded to one decimal of a metre (mode 4, half-up) and then divided into
            // kilometres, so 1500 gives "1.5km".
            return if (lordetor.roundedDistanceAsMetres < 1000) {
                lordetor.roundedDistanceAsMetres.toInt().toString() + "m"
            } else {
                (BigDecimal(lordetor.roundedDistanceAsMetres).setScale(1, 4).toDouble() / 1000).toString() + "km"
            }
        }

        /**
         * Valid element indexes run from 0 to size - 1, so size 0 rejects every index. For
         * example, index 3 with size 3 throws IndexOutOfBoundsException with "index (3) must be
         * less than size (3)".
         */
        @JvmStatic
        fun checkElementIndex(index: Int, size: Int) {
            if (index < 0 || index >= size) {
                throw IndexOutOfBoundsException(badElementIndex(index, size))
            }
        }

        /**
         * Accepts 0 <= start <= end <= size, so an empty range with start == end == size passes.
         * For example, start 2, end 1 and size 5 throw with "end index (1) must not be less than
         * start index (2)".
         */
        @JvmStatic
        fun checkPositionIndexes(start: Int, end: Int, size: Int) {
            if (start < 0 || end < start || end > size) {
                throw IndexOutOfBoundsException(badPositionIndexes(start, end, size))
            }
        }

        private fun badElementIndex(index: Int, size: Int): String {
            // Negative size is reported as IllegalArgumentException, not as a bad index, because
            // it is a caller error of a different kind.
            return when {
                // The index check comes first, so index -1 with size -5 still gives the "must not
                // be negative" message rather than the size error.
                index < 0 -> {
                    lenientFormat("%s (%s) must not be negative", "index", index)
                }
                size < 0 -> {
                    throw IllegalArgumentException("negative size: $size")
                }
                else -> { // index >= size
                    lenientFormat("%s (%s) must be less than size (%s)", "index", index, size)
                }
            }
        }

        private fun badPositionIndexes(start: Int, end: Int, size: Int): String {
            return when {
                // The start index is checked first, then the end index. Only when both are in
                // range is the message about their order used.
                start < 0 || start > size -> {
                    // For example, start 6, end 7 and size 5 give "start index (6) must not be
                    // greater than size (5)", and end is never examined.
                    badPositionIndex("start index", start, size)
                }
                end < 0 || end > size -> {
                    badPositionIndex("end index", end, size)
                }
                else -> { // end < start
                    lenientFormat("end index (%s) must not be less than start index (%s)", end, start)
                }
            }
        }

        /**
         * Assumes the index has already failed a range check: an index between 0 and size still
         * gets the "must not be greater than size" text. For example, "end index", 9 and 4 give
         * "end index (9) must not be greater than size (4)".
         */
        @JvmStatic
        fun badPositionIndex(desc: String, index: Int, size: Int): String {
            return if (index < 0) {
                lenientFormat("%s (%s) must not be negative", desc, index)
            } else if (size < 0) {
                throw java.lang.IllegalArgumentException("negative size: $size")
            } else { // index > size
                lenientFormat("%s (%s) must not be greater than size (%s)", desc, index, size)
            }
        }

        /**
         * Only the exact two-character sequence %s is a placeholder. Other sequences such as %d
         * are copied as plain text.
         */
        @JvmStatic
        fun lenientFormat(template: String?, vararg args: Any?): String {
            // A null template becomes the text "null".
            val templateString = template.toString()
            // the arguments are replaced by their string form in place
            @Suppress("UNCHECKED_CAST")
            val values = args as Array<Any?>
            // When called from Java with an existing array, that array itself ends up holding the
            // strings, because the vararg array is used directly.
            for (i in values.indices) {
                values[i] = lenientToString(values[i])
            }

            // start substituting the arguments into the '%s' placeholders
            val builder = StringBuilder(templateString.length + 16 * values.size)
            var templateStart = 0
            var i = 0
            while (i < values.size) {
                // Placeholders are replaced in order. Extra placeholders are left as "%s", and
                // extra arguments are appended below. For example, "x %s" with 1 and 2 gives "x 1
                // [2]", and "%s is %s" with "a" gives "a is %s".
                val placeholderStart = templateString.indexOf("%s", templateStart)
                if (placeholderStart == -1) {
                    break
                }
                builder.append(templateString, templateStart, placeholderStart)
                // i advances to the next argument only when a placeholder was found.
                builder.append(values[i++])
                // Adding 2 steps past the two characters of %s, so the next search starts after
                // this placeholder.
                templateStart = placeholderStart + 2
            }
            // Copies the rest of the template, including any unused %s placeholders.
            builder.append(templateString, templateStart, templateString.length)

            // if we run out of placeholders, append the extra args in square braces
            if (i < values.size) {
                builder.append(" [")
                builder.append(values[i++])
                while (i < values.size) {
                    builder.append(", ")
                    builder.append(values[i++])
                }
                builder.append(']')
            }

            return builder.toString()
        }

        private fun lenientToString(`object`: Any?): String {
            if (`object` == null) {
                return "null"
            }
            // A throwing toString never aborts the formatting. It is replaced by a marker naming
            // the object's identity and the exception class, and a warning is logged.
            return try {
                `object`.toString()
            } catch (e: Exception) {
                // Default toString() behavior - see Object.toString()
                val objectToString =
                    `object`.javaClass.name + '@' + Integer.toHexString(System.identityHashCode(`object`))
                // Logged through java.util.logging under this logger name, not through Android's
                // Log.
                Logger.getLogger("com.google.common.base.Strings")
                    .log(Level.WARNING, "Exception during lenientFormat for $objectToString", e)
                "<$objectToString threw ${e.javaClass.getName()}>"
            }

        }

        @JvmStatic
        fun setLastBaselineToBottomHeight(view: TextView, lastBaselineToBottomHeight: Int) {
            if (lastBaselineToBottomHeight < 0) {
                throw IllegalArgumentException()
            }
            // Metrics come from the view's current paint, so call this after the text size and
            // typeface are set. Later changes do not update the padding.
            val fontMetrics: Paint.FontMetricsInt = view.paint.fontMetricsInt
            // includeFontPadding decides which metric counts as the font's part below the
            // baseline: bottom when padding is included, descent otherwise.
            val paddingBottom: Int =
                if (view.includeFontPadding) fontMetrics.bottom else fontMetrics.descent
            // Bottom and descent are positive, so the padding is the wanted height minus the
            // font's extent below the baseline. For example, 20 with descent 8 gives 12. Smaller
            // wanted heights leave the padding unchanged.
            if (lastBaselineToBottomHeight > abs(paddingBottom)) {
                view.setPadding(
                    view.paddingLeft, view.paddingTop, view.paddingRight,
                    lastBaselineToBottomHeight - paddingBottom
                )
            }
        }

        @JvmStatic
        fun setLineHeight(view: TextView, lineHeight: Int) {
            if (lineHeight < 0) {
                throw IllegalArgumentException()
            }
            // With a null argument, getFontMetricsInt returns the font's recommended line spacing.
            // Only the difference is added as extra spacing. For example, 24 against 19 adds 5,
            // with the multiplier kept at 1.
            val currentLineHeight: Int = view.paint.getFontMetricsInt(null)
            // A smaller target gives negative extra spacing, which pulls lines closer. For
            // example, 16 against 19 gives -3. An equal target skips the call, so any extra
            // spacing set earlier stays in place.
            if (lineHeight != currentLineHeight) {
                view.setLineSpacing((lineHeight - currentLineHeight).toFloat(), 1f)
            }
        }

        /**
         * Builds a Volley Cache.Entry from the response headers. Cache-Control directives, or else
         * the Date and Expires pair, decide softTtl and ttl as epoch milliseconds on the local
         * clock. The body, ETag, Last-Modified value and headers are stored in the entry as the
         * same objects.
         */
        @JvmStatic
        fun parseCacheHeaders(
            response: NetworkResponse
        ): Cache.Entry? {
            // now is read once up front, so both TTLs count from the same instant.
            val now = System.currentTimeMillis()
            // A response with no header map yields no cache entry.
            val headers = response.headers ?: return null
            // Every time value starts at 0, and 0 in softTtl and ttl means the entry counts as
            // expired on arrival. A response with neither Cache-Control nor a usable Date and
            // Expires pair gets exactly that.
            var serverDate: Long = 0
            var lastModified: Long = 0
            var serverExpires: Long = 0
            var softExpire: Long = 0
            var finalExpire: Long = 0
            var maxAge: Long = 0
            var staleWhileRevalidate: Long = 0
            var hasCacheControl = false
            var mustRevalidate = false
            val etag: String?
            var headerValue: String?
            headerValue = headers["Date"]
            if (headerValue != null) {
                // A Date that cannot be parsed stays 0, which turns off the Expires-based lifetime
                // below.
                serverDate = parseDateAsEpoch(headerValue)
            }
            headerValue = headers["Cache-Control"]
            if (headerValue != null) {
                hasCacheControl = true
                // Splits on commas only, so "max-age=60, public" gives the tokens "max-age=60" and
                // "public". Matching afterwards is exact and case-sensitive.
                val tokens = headerValue.split(",").toTypedArray()
                for (i in tokens.indices) {
                    // Trimming with <= ' ' strips spaces and control characters at both ends.
                    val token = tokens[i].trim { it <= ' ' }
                    // Either token means the response must not be cached at all, so no entry is
                    // built, whatever other tokens follow.
                    if (token == "no-cache" || token == "no-store") {
                        return null
                    } else if (token.startsWith("max-age=")) {
                        try {
                            // The 8 skips "max-age=". A value that is not a number is ignored and
                            // leaves maxAge at 0, which makes the entry immediately soft-expired.
                            maxAge = token.substring(8).toLong()
                        } catch (e: Exception) {
                        }
                    } else if (token.startsWith("stale-while-revalidate=")) {
                        try {
                            // The 23 skips "stale-while-revalidate=". A value that is not a number
                            // leaves no grace period.
                            staleWhileRevalidate = token.substring(23).toLong()
                        } catch (e: Exception) {
                        }
                    } else if (token == "must-revalidate" || token == "proxy-revalidate") {
                        mustRevalidate = true
                    }
                }
            }
            headerValue = headers["Expires"]
            if (headerValue != null) {
                serverExpires = parseDateAsEpoch(headerValue)
            }
            headerValue = headers["Last-Modified"]
            if (headerValue != null) {
                lastModified = parseDateAsEpoch(headerValue)
            }
            // The ETag is copied exactly as sent, quotes included.
            etag = headers["ETag"]
            // Cache-Control takes precedence over an Expires header, even if both exist and Expires
            // is more restrictive.
            if (hasCacheControl) {
                // With Cache-Control present, the soft TTL is now plus max-age seconds, and
                // stale-while-revalidate extends only the hard TTL. For example, max-age=60 and
                // stale-while-revalidate=30 give softTtl = now + 60000 ms and ttl = now + 90000
                // ms. With must-revalidate or proxy-revalidate, both are now + 60000 ms.
                softExpire = now + maxAge * 1000
                finalExpire = if (mustRevalidate) softExpire else softExpire + staleWhileRevalidate * 1000
            } else if (serverDate > 0 && serverExpires >= serverDate) {
                // Without Cache-Control, the lifetime is the server's Expires minus its Date,
                // added to the local clock, so clock skew between server and device does not shift
                // it. For example, an Expires 300 seconds after Date gives now + 300000 ms for
                // both TTLs. An Expires before Date, or no Date, leaves both at 0.
                softExpire = now + (serverExpires - serverDate)
                finalExpire = softExpire
            }
            // The entry is returned even when both TTLs are 0. It still carries the data, ETag and
            // Last-Modified values.
            val entry: Cache.Entry = Cache.Entry()
            entry.data = response.data
            entry.etag = etag
            entry.softTtl = softExpire
            entry.ttl = finalExpire
            entry.serverDate = serverDate
            entry.lastModified = lastModified
            entry.responseHeaders = headers
            // responseHeaders keeps the header map, while allResponseHeaders keeps the full header
            // list, including repeated names.
            entry.allResponseHeaders = response.allHeaders

            return entry

        }

        /**
         * Returns milliseconds since the epoch. Text in any other layout, for example a bare
         * number, fails to parse and returns 0, which parseCacheHeaders treats like a missing
         * header.
         */
        @JvmStatic
        fun parseDateAsEpoch(dateStr: String): Long {
            return try {
                // Parse date in RFC1123 format if this header contains one
                val pattern = "EEE, dd MMM yyyy HH:mm:ss zzz"
                // A new formatter is built on every call because SimpleDateFormat keeps mutable
                // state and cannot be shared across threads. Locale.US keeps the English day and
                // month names matching on every device locale.
                val formatter: DateFormat = SimpleDateFormat(pattern, Locale.US)
                // GMT is only the default zone. A zone name in the text, read through zzz, still
                // decides the result.
                formatter.timeZone = TimeZone.getTimeZone("GMT")
                formatter.parse(dateStr).time
            } catch (e: ParseException) {
                // Date in invalid format, fallback to 0
                if ("0" == dateStr || "-1" == dateStr) {
                    // The values 0 and -1 are common placeholders in date headers, so they are
                    // logged only at verbose level. Any other bad text is logged as an error
                    // together with the exception.
                    VolleyLog.v("Unable to parse dateStr: %s, falling back to 0", dateStr)
                } else {
                    VolleyLog.e(e, "Unable to parse dateStr: %s, falling back to 0", dateStr)
                }
                0L
            }

        }

        /**
         * A null closeable is ignored and an IOException from close is swallowed. Any other
         * exception from close still propagates.
         */
        @JvmStatic
        fun closeQuietly(closeable: Closeable?) {
            if (closeable != null) {
                try {
                    closeable.close()
                } catch (ioe: IOException) {
                    // ignore
                }
            }
        }

        /**
         * The input stream is read to its end but not closed, so the caller keeps ownership of it.
         * The Resources overload below closes its own stream.
         */
        @JvmStatic
        fun copyToFile(file: File, inputStream: InputStream): Boolean {
            // Disk writes may run on the calling thread here. The previous StrictMode policy is
            // restored in finally on every path.
            val policy = StrictMode.allowThreadDiskWrites()
            var outputStream: FileOutputStream? = null
            try {
                // false truncates any existing file rather than appending to it.
                outputStream = FileOutputStream(file, false)
                // Copies in 1024-byte chunks and writes only the bytesRead bytes filled by each
                // read.
                val buffer = ByteArray(1024)
                var bytesRead = 0
                while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                    outputStream.write(buffer, 0, bytesRead)
                }
                // Only an IOException is turned into false. The output stream is closed whether or
                // not the copy succeeded.
                return true
            } catch (e: IOException) {
                Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.message)
                return false
            } finally {
                closeQuietly(outputStream)
                // Restored after closing, so the close itself also runs under the relaxed policy.
                StrictMode.setThreadPolicy(policy)
            }
        }

        @JvmStatic
        fun copyToFile(file: File, res: Resources, id: Int): Boolean {
            var `is`: InputStream? = null
            try {
                // The raw resource stream is closed even when the copy fails. A missing resource
                // ID is not caught here.
                `is` = res.openRawResource(id)
                val result: Boolean = copyToFile(file, `is`)
                return result
            } finally {
                closeQuietly(`is`)
            }
        }

        @JvmStatic
        fun registerReceiver(context: Context, receiver: BroadcastReceiver, filter: IntentFilter) {
            // The receiver is registered as exported with no permission and no handler.
            ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_EXPORTED)
        }

        /**
         * Grows by about half plus one, so 10 becomes 16. If that is still below minCapacity, it
         * jumps to the next power of two at or above minCapacity, so 10 with a minimum of 40 gives
         * 64.
         */
        @JvmStatic
        fun expandedCapacity(oldCapacity: Int, minCapacity: Int): Int {
            // A negative minCapacity means the caller's size arithmetic has already overflowed
            // Int.
            if (minCapacity < 0) {
                throw java.lang.AssertionError("cannot store more than MAX_VALUE elements")
            }
            // careful of overflow!
            var newCapacity = oldCapacity + (oldCapacity shr 1) + 1
            if (newCapacity < minCapacity) {
                val headroom = minCapacity - 1
                // When minCapacity is a power of two, headroom keeps the result equal to it. For
                // example, 32 gives headroom 31, highestOneBit 16 and a result of 32.
                val bits = java.lang.Integer.highestOneBit(headroom)
                newCapacity = bits shl 1
            }
            // The growth arithmetic can wrap past Int.MAX_VALUE into a negative value. That is
            // clamped to the largest Int.
            if (newCapacity < 0) {
                // For example, minCapacity 1500000000 gives highestOneBit 1073741824, which shifts
                // to Int.MIN_VALUE and ends here as Int.MAX_VALUE.
                newCapacity = Int.MAX_VALUE
            }
            return newCapacity
        }

        /**
         * toIndex may equal size, so a copy up to the last element passes. 4 with size 3 throws
         * "toIndex (4) is greater than size (3)."
         */
        @JvmStatic
        fun copyOfRangeToIndexCheck(toIndex: Int, size: Int) {
            if (toIndex > size) {
                throw java.lang.IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
            }
        }

        /**
         * For a method with the full name a.Svc/Get, the client sees UNIMPLEMENTED with "Method
         * a.Svc/Get is unimplemented". checkNotNull throws NullPointerException with the
         * argument's name as its message when an argument is null.
         */
        @JvmStatic
        fun asyncUnimplementedUnaryCall(
            methodDescriptor: MethodDescriptor<*, *>,
            responseObserver: StreamObserver<*>
        ) {
            // Both arguments are checked before anything is sent to the observer.
            Preconditions.checkNotNull(methodDescriptor, "methodDescriptor")
            Preconditions.checkNotNull(responseObserver, "responseObserver")
            // The call is failed through the observer with UNIMPLEMENTED, rather than thrown, so
            // the client receives a proper status.
            responseObserver.onError(
                Status.UNIMPLEMENTED.withDescription(
                    String.format(
                        "Method %s is unimplemented",
                        methodDescriptor.fullMethodName
                    )
                )
                    .asRuntimeException()
            )
        }
    }
