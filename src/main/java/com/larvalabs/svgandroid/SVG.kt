package com.larvalabs.svgandroid

import android.graphics.Picture
import android.graphics.drawable.PictureDrawable

/**
 * getInstance() (classId 1) holds the app's JSON config in picture (now kept by
 * de.lordetor.common.JsonConfigHolder); an SVG parsed into a Picture gives its PictureDrawable
 * (the parsing itself is done with androidsvg, see de.lordetor.util.Common.getPictureDrawable).
 */
public class SVG(@JvmField val classId: Int, @JvmField var picture: Any?) {
    public companion object {
        @JvmField public var instance : SVG? = null
        /**
         * Synchronized so two threads racing on first access cannot each build and publish a
         * different instance; the first call stores an instance with classId 1 and no payload.
         */
        @JvmStatic @Synchronized public fun getInstance() : SVG {
            var result = instance
            if (result == null) {
                result = SVG(1)
                instance = result
            }
            return result
        }
    }

    constructor(classId: Int) : this(classId, null)

    public fun createPictureDrawable() : PictureDrawable = PictureDrawable(picture as Picture)
}
