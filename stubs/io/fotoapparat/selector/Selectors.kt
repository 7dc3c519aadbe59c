// Stand-in for Fotoapparat 2.x's selector functions (io.fotoapparat.selector): which lens, flash, size and JPEG quality a camera uses.
package io.fotoapparat.selector

/** Which camera to open. */
enum class LensPosition { Front, Back }

/** The flash setting; Torch keeps the light on during the preview too. */
enum class Flash { Torch, Off }

/** Which of the camera's sizes to use. */
enum class Resolution { Highest }

fun back(): LensPosition = LensPosition.Back

fun front(): LensPosition = LensPosition.Front

fun torch(): Flash = Flash.Torch

fun off(): Flash = Flash.Off

fun highestResolution(): Resolution = Resolution.Highest

/** A JPEG quality from 0 to 100. */
fun manualJpegQuality(quality: Int): Int = quality
