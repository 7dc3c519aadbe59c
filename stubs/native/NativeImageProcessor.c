/* Stand-in for the photo-filter native library NativeImageProcessor: empty, so System.loadLibrary finds it; the filters are ImageEffectsManager's. */
