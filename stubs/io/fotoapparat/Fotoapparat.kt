// Stand-in for Fotoapparat 2.x (io.fotoapparat): a camera whose picture is the image file named by the system property stubs.camera.image, else a plain generated frame.
package io.fotoapparat

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.parameter.ScaleType
import io.fotoapparat.selector.LensPosition
import io.fotoapparat.view.CameraView
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Pictures are taken only while the camera is started. The named image is copied as it is; without
 * one the picture is a plain grey frame, written as a JPEG of the configured quality.
 */
class Fotoapparat(
    private val context: Context,
    private val view: CameraView,
    private val scaleType: ScaleType,
    private var lensPosition: LensPosition,
    private var cameraConfiguration: CameraConfiguration
) {
    private var started = false

    fun start() {
        started = true
    }

    fun stop() {
        started = false
    }

    fun switchTo(lensPosition: LensPosition, cameraConfiguration: CameraConfiguration) {
        this.lensPosition = lensPosition
        this.cameraConfiguration = cameraConfiguration
    }

    fun takePicture(): PhotoResult = PhotoResult(this)

    /** Null when no picture could be taken. */
    internal fun writePicture(file: File): Unit? {
        if (!started) {
            return null
        }
        return try {
            val image = System.getProperty("stubs.camera.image")
            if (image != null) {
                File(image).copyTo(file, true)
            } else {
                val frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)
                frame.eraseColor(Color.GRAY)
                FileOutputStream(file).use { frame.compress(Bitmap.CompressFormat.JPEG, cameraConfiguration.jpegQuality, it) }
            }
            Unit
        } catch (e: IOException) {
            null
        }
    }
}

/** A picture just taken. */
class PhotoResult internal constructor(private val camera: Fotoapparat) {

    fun saveToFile(file: File): PendingResult<Unit> = PendingResult(camera.writePicture(file))
}

/** A result that its callback receives on the main thread; null means the work failed. */
class PendingResult<T> internal constructor(private val result: T?) {

    fun whenAvailable(callback: (T?) -> Unit) {
        Handler(Looper.getMainLooper()).post { callback(result) }
    }
}
