// Stand-in for Fotoapparat 2.x's ScaleType (io.fotoapparat.parameter): how the preview fills its view.
package io.fotoapparat.parameter

enum class ScaleType { CenterCrop }
