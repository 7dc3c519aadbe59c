// Stand-in for Fotoapparat 2.x's CameraConfiguration (io.fotoapparat.configuration): the settings a camera is opened with.
package io.fotoapparat.configuration

import io.fotoapparat.selector.Flash
import io.fotoapparat.selector.Resolution

class CameraConfiguration(
    val flashMode: Flash,
    val jpegQuality: Int,
    val pictureResolution: Resolution,
    val previewResolution: Resolution
)
