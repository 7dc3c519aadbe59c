/*
 * Runs a camera screen that captures photos into the public Pictures folder and lets the user
 * browse, delete, combine and publish them. Each capture is written twice under one
 * millisecond-timestamp name, full size in YOLO and as a square thumbnail in YOLO/Thumb;
 * getPicturesFromYOLOThumbFolder rebuilds the thumbnail strip from that folder and prunes files
 * older than 12 hours. Tapping a thumbnail goes through ImageFlowAdapter.handleImageSelected to
 * the listener, which loads the full file, shows it and switches the camera off; the switch-camera
 * button switches it back on. Picked content reaches the effects, status and publish steps only
 * through StaticConfig fields. Screen state is split between instance fields and companion fields
 * that all instances share.
 */
package dk.pelnodex.yolo.nearMe

import android.app.AlertDialog
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.recyclerview.extensions.ListAdapter
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.transitionseverywhere.TransitionManager

import dk.pelnodex.yolo.R
import dk.pelnodex.yolo.shared.YOLOApplication
import dk.pelnodex.yolo.util.CameraHelper
import dk.pelnodex.yolo.util.ImageEffectsManager
import dk.pelnodex.yolo.util.ImageFlowDiffItemCallback
import dk.pelnodex.yolo.util.StaticConfig

import velrolor.helpers.Helpers
import velrolor.image.BitmapHelper
import velrolor.views.IDTextView

import io.fotoapparat.Fotoapparat
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.parameter.ScaleType
import io.fotoapparat.selector.back
import io.fotoapparat.selector.front
import io.fotoapparat.selector.highestResolution
import io.fotoapparat.selector.manualJpegQuality
import io.fotoapparat.selector.off
import io.fotoapparat.selector.torch

import kotlinx.android.synthetic.main.frg_selfie.*
import kotlinx.android.synthetic.main.imageflow_itemview.view.*

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Camera fragment whose buttons change meaning with isCameraActive: with the camera on they
 * control the lens and flash, and with it off they control multi-image selection and the return to
 * the camera.
 */
class FrgSelfie : BasePhotoFragment() {

    /**
     * Preferences file that holds the first-launch flag; the published-image counter is read from
     * and written to the file named "YoloPrefs" instead.
     */
    val MY_PREFS_NAME = "YOLOPREFS"
    /**
     * Analytics tracker set in onViewCreated; the publish methods send through it with a null-safe
     * call.
     */
    var mTracker: Tracker? = null
    /**
     * Replaced by a new instance on every cameraModeOn, and null before the first one;
     * updateCamConfigurations does nothing while it is null.
     */
    var foto: Fotoapparat? = null
    /**
     * Full-size bitmap of the capture or thumbnail now on screen; cleared whenever the camera
     * restarts or the bitmap is handed to StaticConfig.
     */
    var imageToPublish: Bitmap? = null
    /**
     * False selects the front lens; handleImageTaken also mirrors the photo while this is false.
     */
    var isBackCam: Boolean = false
    /**
     * True selects torch mode, so the light stays on during preview as well as capture.
     */
    var isFlash: Boolean = false
    /**
     * While true, the next tap on the camera preview only dismisses the first-launch overlay
     * instead of taking a photo.
     */
    var firstLoad: Boolean = false
    /**
     * Incremented once per successfully processed capture, then passed to the next fragment and
     * sent as the analytics event value.
     */
    var picturesBeforePublish: Long = 0

    companion object {

        /**
         * These live in the companion, so they outlast any one fragment and are shared by all
         * instances. onViewCreated resets isInGifMode, and getPicturesFromYOLOThumbFolder resets
         * the image list, the holder list and adapter.
         */
        var pressedImageIndex: Int? = null
        /**
         * Read by the adapter to hide every selection overlay while the preview runs, and by the
         * buttons to pick their role.
         */
        var isCameraActive: Boolean = true
        var isInGifMode: Boolean = false
        /**
         * Null outside multi-image mode; otherwise holds file names in selection order, and the
         * last entry is the image shown.
         */
        var imagesInGIFArray: MutableList<String>? = null
        var image_adapter: ImageFlowAdapter? = null
        /**
         * Every holder the adapter has bound, so selection marks can be cleared or set on rows
         * other than the tapped one.
         */
        var viewHolders = mutableListOf<ImageFlowAdapter.ViewHolder>()
        /**
         * Same list object that is given to the adapter, so adding to or removing from it changes
         * the adapter's data without a new submit.
         */
        var thumbToFullImageArray: MutableList<ThumbToFullImage> = mutableListOf()

        /**
         * The argument bundle is empty; effects and status fragments get their arguments in the
         * click handlers instead.
         */
        fun newInstance(): FrgSelfie {
            val args = Bundle()
            val fragment = FrgSelfie()
            fragment.setArguments(args)
            return fragment
        }
    }

    /**
     * Buttons stay disabled until the listeners are set and the thumbnail strip is built, and then
     * they are enabled again.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Changes the status bar color
            requireActivity().window.statusBarColor = ResourcesCompat.getColor(resources, R.color.colorPrimaryVeryDark, null)
        }
        // Disable the buttons while setting up
        view.findViewById<IDTextView>(R.id.camera_effects_text).isEnabled = false
        view.findViewById<IDTextView>(R.id.camera_status_text).isEnabled = false

        // Must run after the view exists, since it may show the overlay and first-launch text.
        checkIfFirstLoadEver()

        // Obtain the shared Tracker instance.
        val application = activity?.getApplication() as YOLOApplication
        mTracker = application.getDefaultTracker()

        initToolbar()
        // Companion state outlives the fragment, so multi-image mode from an earlier visit is
        // cleared here before listeners and adapter read it.
        isInGifMode = false
        imagesInGIFArray = null
        camera_image_text.isSelected = true
        initOnClicks()
        // Builds a new adapter on the listener property, which is already initialised because
        // property initialisers run when the fragment is constructed.
        getPicturesFromYOLOThumbFolder()

        // Enable the buttons
        view.findViewById<IDTextView>(R.id.camera_effects_text).isEnabled = true
        view.findViewById<IDTextView>(R.id.camera_status_text).isEnabled = true
    }

    /**
     * Clears any content left in StaticConfig from an earlier pass, so returning to this screen
     * starts with nothing queued, then opens the camera.
     */
    override fun onStart() {
        super.onStart()
        StaticConfig.GIFToPublish = null
        StaticConfig.imageToPublish = null
        StaticConfig.statusText = null

        cameraModeOn()
    }

    /**
     * Releases the camera whenever the fragment leaves the foreground; cameraModeOff ignores the
     * call if the camera is already off.
     */
    override fun onStop() {
        super.onStop()
        cameraModeOff()
    }

    /**
     * The publish container stays hidden until the listener shows a picked image.
     */
    private fun initToolbar() {
        showBackArrow()
        publish_image_container.visibility = View.GONE
        //
        // Publish for status
        //
        publish_image_container.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                publish_image_container.text = getString(R.string.camera_publish)
                // Any non-null multi-image list, even an empty one, takes the publishImages path;
                // a single bitmap is published only outside that mode.
                if (imageToPublish != null && imagesInGIFArray == null) {
                    publishImage(imageToPublish)
                } else if (imagesInGIFArray != null) {
                    publishImages(imagesInGIFArray!!)
                }
            }
        })
    }

    /**
     * All listeners read the shared fields at click time, so their effect depends on the mode
     * current when the tap happens.
     */
    private fun initOnClicks() {
        //
        // Go to effects
        //
        camera_effects_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Effects take only a single image; in multi-image mode this tap does nothing.
                if (imageToPublish != null && imagesInGIFArray == null) {
                    StaticConfig.imageToPublish = imageToPublish
                    // Ownership of the bitmap moves to StaticConfig; clearing the local copy keeps
                    // a later publish here from sending it again.
                    imageToPublish = null
                    var frg = FrgEffects.newInstance()
                    val bundle = Bundle()
                    bundle.putLong("picturesBeforePublish", picturesBeforePublish)
                    frg.setArguments(bundle)
                    replaceFragment(frg)
                }
            }
        })
        //
        // Go to status
        //
        camera_status_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Status accepts either a single image or a multi-image list; both are handed over
                // and both local fields are then cleared.
                if (imageToPublish != null || imagesInGIFArray != null) {
                    if (imagesInGIFArray != null) {
                        // The cast holds because the list is created as java.util.ArrayList when
                        // multi-image mode is turned on.
                        StaticConfig.GIFToPublish = imagesInGIFArray as ArrayList<String>
                    } else {
                        StaticConfig.GIFToPublish = null
                    }
                    StaticConfig.imageToPublish = imageToPublish
                    imagesInGIFArray = null
                    imageToPublish = null

                    val frg = FrgStatus.newInstance()
                    val bundle = Bundle()
                    bundle.putLong("picturesBeforePublish", picturesBeforePublish)
                    bundle.putInt("fragmentIdentifier", 0)
                    frg.setArguments(bundle)
                    replaceFragment(frg)
                }
            }
        })
        //
        // Take a photo or selection
        //
        camera_view.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                // The first tap after first launch only removes the overlay; from then on each tap
                // captures.
                if (firstLoad) {
                    first_load_text.visibility = View.GONE
                    camera_overlay.visibility = View.GONE
                    firstLoad = false
                } else {
                    capturePhoto()
                }
            }
        })

        //
        // Reset button
        //
        btn_reset.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                reset()
            }
        })
        //
        // Click for flash and multiple
        //
        btn_multiple_or_flash.setBackground(ResourcesCompat.getDrawable(resources, R.drawable.icon_multi, null))
        // One button with two jobs: flash toggle while the preview runs, multi-image toggle while
        // a picked photo is shown.
        btn_multiple_or_flash.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (isCameraActive) {
                    // Toggles the flash
                    if (isFlash) {
                        isFlash = false
                        // isFlash must be set before this call, which rebuilds the camera
                        // configuration from the fields.
                        updateCamConfigurations()
                        btn_multiple_or_flash.setBackground(ResourcesCompat.getDrawable(resources, R.drawable.icon_flash_off, null))
                    } else {
                        isFlash = true
                        updateCamConfigurations()
                        btn_multiple_or_flash.setBackground(ResourcesCompat.getDrawable(resources, R.drawable.icon_flash_on, null))
                    }
                } else {
                    // Controls the multiple button
                    if (isInGifMode) {
                        camera_effects_text.setTextColor(ResourcesCompat.getColor(resources, R.color.dark_grey, null))
                        // Leaving multi-image mode drops the whole selection, shows the reset
                        // button again and redraws the strip so the badges disappear.
                        isInGifMode = false
                        btn_reset.visibility = View.VISIBLE
                        btn_multiple_or_flash.setBackground(ResourcesCompat.getDrawable(resources, R.drawable.icon_multi, null))
                        gif_number_textview.text = ""
                        StaticConfig.GIFToPublish = null
                        imagesInGIFArray = null
                        image_adapter?.notifyDataSetChanged()
                    } else {
                        camera_effects_text.setTextColor(ResourcesCompat.getColor(resources, R.color.black, null))
                        isInGifMode = true
                        btn_reset.visibility = View.GONE
                        // Entering the mode starts a fresh list seeded with the image on screen,
                        // so that image counts as the first pick.
                        imagesInGIFArray = java.util.ArrayList()
                        // Select currently pressed image automatically
                        if (pressedImageIndex != null && imagesInGIFArray != null) {
                            // pressedImageIndex is set only when the listener shows a thumbnail,
                            // so here it points at the displayed thumbnail.
                            imagesInGIFArray?.add(thumbToFullImageArray[pressedImageIndex!!].name)
                        }
                        btn_multiple_or_flash.setBackground(ResourcesCompat.getDrawable(resources, R.drawable.icon_multi_active, null))
                        gif_number_textview.text = (imagesInGIFArray?.size).toString()
                        image_adapter?.notifyDataSetChanged()
                    }
                }
            }
        })
        //
        // Click for switching cameras
        //
        btn_switch_cam.setOnClickListener(object : View.OnClickListener {
            // With the preview on this flips the lens; with a photo shown it returns to the
            // camera, ending multi-image mode first.
            override fun onClick(v: View) {
                if (isCameraActive) {
                    if (isBackCam) {
                        isBackCam = false
                        updateCamConfigurations()
                    } else {
                        isBackCam = true
                        updateCamConfigurations()
                    }
                } else {
                    // Controls the camera if off
                    if (isInGifMode) {
                        isInGifMode = false
                        btn_multiple_or_flash.setBackground(ResourcesCompat.getDrawable(resources, R.drawable.icon_multi, null))
                        gif_number_textview.text = ""
                        imagesInGIFArray = null
                        image_adapter?.notifyDataSetChanged()
                    }
                    // cameraModeOn clears imageToPublish too; the lines after it also blank the
                    // captured-image view and hide the caption and publish bar.
                    cameraModeOn()
                    imageToPublish = null
                    img_capture.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.transimg, null))
                    camera_taken_text.visibility = View.GONE
                    publish_image_container.visibility = View.GONE
                }
            }
        })
    }

    /**
     * A missing key reads as true, and the flag is written false right away, so the overlay shows
     * only on the first view ever, even if the tap that dismisses it never happens.
     */
    private fun checkIfFirstLoadEver() {
        val pref = activity?.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE)
        firstLoad = pref!!.getBoolean("firstLoad", true)
        if (firstLoad) {
            camera_overlay.visibility = View.VISIBLE
            first_load_text.visibility = View.VISIBLE
            val editor = activity?.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE)?.edit()
            // Set firstLoad to false after seeing. firstLoad is only used when first installed
            editor!!.putBoolean("firstLoad", false)
            editor.apply()
        }
    }

    /**
     * Sends the same configuration as initFotoapperat, rebuilt from isBackCam and isFlash, so the
     * two must be changed together.
     */
    fun updateCamConfigurations() {
        var cameraSelector = if (isBackCam) back() else front()
        var flashSelector = if (isFlash) torch() else off()
        foto?.switchTo(
                lensPosition = cameraSelector,
                cameraConfiguration = CameraConfiguration(
                        flashMode = flashSelector,
                        jpegQuality = manualJpegQuality(90),
                        pictureResolution = highestResolution(),
                        previewResolution = highestResolution()
                )
        )
    }

    /**
     * Starts fresh lists every time, so stale holders and entries from an earlier view are dropped
     * before the new adapter binds.
     */
    fun getPicturesFromYOLOThumbFolder() {
        thumbToFullImageArray = mutableListOf()
        viewHolders = mutableListOf()
        val path: File = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "YOLO/Thumb")
        if (path.isDirectory) {
            // Names are millisecond timestamps of equal digit count, so sorting by name puts the
            // oldest photo first.
            path.listFiles().sortedBy { it.name }.forEach {
                val newFileNameUnix = it.name.split(".")
                val imageAge = System.currentTimeMillis() - newFileNameUnix[0].toLong()
                // Age in whole hours, rounded down; a file 13 hours old gives 46,800,000 /
                // 3,600,000 = 13 and is deleted, one 11.9 hours old gives 11 and is kept.
                val imageAgeInHours = imageAge / 3600000
                // Images older than 12 hours gets deleted
                if (imageAgeInHours >= 12) {
                    // Both copies go, the thumbnail and the full-size file of the same name in the
                    // parent folder.
                    File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                            , "YOLO/Thumb/" + it.name).delete()
                    File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                            , "YOLO/" + it.name).delete()
                } else {
                    thumbToFullImageArray.add(ThumbToFullImage(it.name, it, BitmapFactory.decodeFile(it.getAbsolutePath())))
                }
            }
        }

        // The adapter is bound to the fragment's listener, which handles every thumbnail tap.
        image_adapter = ImageFlowAdapter(listener)
        // Initiate Adapter holding circular images
        image_flow.layoutManager = LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false)
        image_flow.adapter = image_adapter
        // ListAdapter ignores a submit of the list object it already holds, so later changes to
        // this list are shown through notifyDataSetChanged.
        image_adapter?.submitList(thumbToFullImageArray)
        // Scrolls toward the end of the strip, where the newest thumbnail sits.
        image_flow.smoothScrollToPosition(thumbToFullImageArray.size)
    }

    //
    // If publish failed
    //
    fun publishFailed() {
        // Returns without a dialog or reset when the camera is already off.
        if (!isCameraActive) {
            return
        }
        AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                .setTitle(R.string.error_generic_title)
                .setMessage(R.string.error_selfie_creation)
                .setPositiveButton(R.string.action_got_it) { dialog, which -> dialog.dismiss() }
                .show()
        // After the dialog the shown photo is treated like a reset: its files are deleted and the
        // previous thumbnail is selected.
        reset()
    }

    //
    // Publishes a single image
    //
    fun publishImage(image: Bitmap?) {
        // A null bitmap goes to the failure path, which has no effect unless the camera is on.
        if (image == null) {
            publishFailed()
            return
        }
        mTracker?.send(HitBuilders.EventBuilder()
                .setCategory("Picture")
                .setAction("Reset")
                .setLabel("Before post")
                .setValue(picturesBeforePublish)
                .build())
        // The counter and StaticConfig are updated before publishImageToBackend runs, so
        // StaticConfig holds the content by the time it is called.
        AddOnePublishedImgToSharedPref()
        StaticConfig.imageToPublish = image

        publishImageToBackend()
    }

    //
    // Publishes the GIF images
    //
    private fun publishImages(imagesInGIFArray: List<String>) {
        mTracker?.send(HitBuilders.EventBuilder()
                .setCategory("Picture")
                .setAction("Reset")
                .setLabel("Before post")
                .setValue(picturesBeforePublish)
                .build())
        AddOnePublishedImgToSharedPref()
        StaticConfig.GIFToPublish = imagesInGIFArray as ArrayList<String>
        StaticConfig.imageToPublish = imageToPublish

        publishImageToBackend()
    }

    //
    // This method adds +1 image to publish in preferences set
    //
    fun AddOnePublishedImgToSharedPref() {
        // Add one to the published images
        val preferences: SharedPreferences = requireActivity().getSharedPreferences("YoloPrefs", Context.MODE_PRIVATE)
        var publishedImagesSinceLastPurchase = preferences.getInt("publishedImgsSinceLastPurchase", -1)

        if (publishedImagesSinceLastPurchase >= 0) {
            publishedImagesSinceLastPurchase += 1
        } else {
            publishedImagesSinceLastPurchase = 1
        }

        // apply writes the new value asynchronously, so a read right after may still see the old
        // count in storage.
        with (preferences.edit(), {
            putInt("publishedImgsSinceLastPurchase", publishedImagesSinceLastPurchase)
            apply()
        })
    }

    //
    // Starts the camera
    //
    fun cameraModeOn() {
        // A fresh Fotoapparat is built from the current lens and flash fields each time the camera
        // starts.
        foto = initFotoapperat()
        foto?.start()
        requireView().findViewById<LinearLayout>(R.id.linear_tab).visibility = View.GONE
        isCameraActive = true
        btn_switch_cam.setBackground(ResourcesCompat.getDrawable(resources, R.drawable.icon_switch, null))
        btn_multiple_or_flash.setBackground(ResourcesCompat.getDrawable(resources, R.drawable.icon_flash_off, null))
        btn_reset.visibility = View.GONE
        camera_taken_text.visibility = View.GONE
        publish_image_container.visibility = View.GONE
        imageToPublish = null
        // With the camera on no image is shown, so none stays selected for reset to delete.
        pressedImageIndex = null
        img_capture.setImageBitmap(null)
        updateCamConfigurations()
        // Redraws the strip so every row rebinds and hides its overlay now that isCameraActive is
        // true.
        image_flow.adapter?.notifyDataSetChanged()
        camera_effects_text.setTextColor(ResourcesCompat.getColor(resources, R.color.black, null))
        camera_status_text.setTextColor(ResourcesCompat.getColor(resources, R.color.black, null))
        setTitle(getString(R.string.camera_take_image))
        // Also clears borders and overlays directly on every recorded holder, including rows that
        // are not rebound.
        clearImageSelection()
    }

    //
    // Stops the camera
    //
    fun cameraModeOff() {
        // Guarded so repeated calls, from onStop and from each thumbnail tap, stop the camera only
        // once.
        if (isCameraActive) {
            requireView().findViewById<LinearLayout>(R.id.linear_tab).visibility = View.VISIBLE
            foto?.stop()
            isCameraActive = false
            btn_switch_cam.setBackground(ResourcesCompat.getDrawable(resources, R.drawable.icon_camera, null))
            btn_multiple_or_flash.setBackground(ResourcesCompat.getDrawable(resources, R.drawable.icon_multi, null))
            setTitle("")
        }
    }

    //
    // Reset picture or list
    //
    private fun reset() {
        // The button is disabled while files are deleted and the selection changes, then enabled
        // again.
        btn_reset.isEnabled = false
        // With no selected image nothing is deleted and the screen is left unchanged.
        if (pressedImageIndex != null) {   // Checks if any image has been chosen
            if (thumbToFullImageArray.isNotEmpty()) {
                // Deletes the files behind the selected row and removes it from the shared list
                // the adapter holds.
                val thumb = thumbToFullImageArray[pressedImageIndex!!]
                File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                        , "YOLO/Thumb/" + thumb.name).delete()
                File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                        , "YOLO/" + thumb.name).delete()
                thumbToFullImageArray.remove(thumb)
            }
            // Example: with four photos and index 2 selected, the third photo is removed and index
            // 1 is shown next; with index 0 the new first photo is shown, or the camera returns if
            // none are left.
            if (pressedImageIndex == 0) {
                // If the first item got deleted, select the new first item
                if (thumbToFullImageArray.size > 0) {
                    pressedImageIndex = 0
                    image_adapter?.submitList(thumbToFullImageArray)
                    image_adapter?.notifyDataSetChanged()
                    // Passing false makes the listener load this index from disk, show it and keep
                    // the camera off.
                    listener.onItemClicked(pressedImageIndex!!, false)
                } else {
                    if (isInGifMode) {
                        isInGifMode = false
                        image_adapter?.notifyDataSetChanged()
                    }
                    gif_number_textview.text = ""
                    cameraModeOn()
                }
            } else {
                // Select the image before
                pressedImageIndex = pressedImageIndex!! - 1
                image_adapter?.submitList(thumbToFullImageArray)
                image_adapter?.notifyDataSetChanged()
                listener.onItemClicked(pressedImageIndex!!, false)
            }
        }
        btn_reset.isEnabled = true
    }

    //
    // Set picture taken camera
    //
    fun setCapturedImage(img: Bitmap) {
        // The delayed transition animates the swap of the shown image within the selfie container.
        val transitionsContainer = requireView().findViewById<View>(R.id.container_selfie) as RelativeLayout
        TransitionManager.beginDelayedTransition(transitionsContainer)

        imageToPublish = img
        img_capture.setImageBitmap(img)
    }

    //
    // Take a photo
    //
    fun capturePhoto() {
        // Ignored while the camera is off, so taps on the preview area do nothing while a photo is
        // shown.
        if (isCameraActive) {
            // One timestamp names both the full-size file and the thumbnail, and later code parses
            // this name for age and capture time.
            var timestamp = System.currentTimeMillis().toString()
            var path: File = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "YOLO")
            path.mkdirs()
            val fotoFile: File = File(path, "$timestamp.jpeg")
            foto?.let {
                val result = it.takePicture()

                // The photo is first saved raw to the full-size file; the callback reads it back,
                // processes it and overwrites that file.
                result?.saveToFile(fotoFile)?.whenAvailable { img ->
                    var full_image: Bitmap
                    val uri = Uri.fromFile(fotoFile.absoluteFile)
                    try {
                        full_image = handleImageTaken(uri)
                    } catch (ex: Exception) {
                        // The failure dialog is posted to the UI thread and the callback stops
                        // before any counter or list change.
                        requireActivity().runOnUiThread {
                            publishFailed()
                        }
                        return@whenAvailable
                    }
                    // Counted only after the image has been decoded and processed successfully.
                    picturesBeforePublish++
                    val dim = ImageEffectsManager.getThumbnailDimension(activity)
                    // Thumbnail is a square of the size ImageEffectsManager gives, cropped and
                    // scaled from the processed image.
                    val thumb_image: Bitmap = BitmapHelper.getCroppedScaled(full_image, dim, dim, true)
                    path = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "YOLO/Thumb")
                    path.mkdirs()
                    val thumbPath = File(path, "$timestamp.jpeg")
                    var stream: FileOutputStream? = null
                    try {
                        stream = FileOutputStream(thumbPath)
                        thumb_image.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                        // The first stream is closed before the variable is reused; finally then
                        // closes whichever stream is open last, even if compress throws.
                        stream.close()
                        stream = FileOutputStream(fotoFile)
                        full_image.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                    } finally {
                        stream?.close()
                    }
                    // Added to the same list the adapter holds, so notifyDataSetChanged is what
                    // makes the new row appear.
                    thumbToFullImageArray.add(ThumbToFullImage("$timestamp.jpeg", thumbPath, thumb_image))
                    image_adapter?.notifyDataSetChanged()
                    image_flow.smoothScrollToPosition(thumbToFullImageArray.size)
                    // Selects the newest entry, which loads the full file from disk, shows it and
                    // switches the camera off.
                    listener.onItemClicked(thumbToFullImageArray.size - 1, false)
                }
            }
        }
    }

    /**
     * Any exception here, not only IOException, is caught in capturePhoto and leads to
     * publishFailed.
     */
    @Throws(IOException::class)
    fun handleImageTaken(uri: Uri): Bitmap {
        val matrix = Matrix()
        // A scale of -1 on x mirrors front-camera shots horizontally around the left edge;
        // createBitmap shifts the result back into view.
        if (!isBackCam) matrix.postScale(-1f, 1f)

        // The result is copied through the matrix with filtering; for the back camera the matrix
        // has no transform.
        val img = CameraHelper.handleSamplingAndRotationBitmap(activity, uri)
        return Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true)
    }

    //
    // Initialize Fotoapperat
    //
    fun initFotoapperat(): Fotoapparat {

        // The preview fills camera_view with center-crop scaling, using the same lens, flash, JPEG
        // quality and resolution rules as updateCamConfigurations.
        return Fotoapparat(
            context = requireActivity(),
            view = camera_view,
            scaleType = ScaleType.CenterCrop,
            lensPosition = if (isBackCam) back() else front(),
            cameraConfiguration = CameraConfiguration(
                    flashMode = if (isFlash) torch() else off(),
                    jpegQuality = manualJpegQuality(90),
                    pictureResolution = highestResolution(),
                    previewResolution = highestResolution()
            )
        )
    }

    //
    // Initialize Adapter
    //
    inner class ImageFlowAdapter(val itemClickListener : ItemClickListener) : ListAdapter<ThumbToFullImage, ImageFlowAdapter.ViewHolder>(ImageFlowDiffItemCallback()) {

        /**
         * Upper limit on names in the multi-image list; picks beyond it are ignored.
         */
        val MaxNumberOfImages = 5

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.imageflow_itemview, parent, false)

            return ViewHolder(v)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Each bind decodes the thumbnail from its file path rather than using the bitmap kept
            // in the row's entry.
            holder.bindItems(BitmapFactory.decodeFile(getItem(position).thumbPath.absolutePath))
            if (!isInGifMode) {
                holder.itemView.roundImageBadge.background = ResourcesCompat.getDrawable(holder.itemView.context.resources, R.drawable.ring, null)
            }
            // In multi-image mode the ring marks whether this row's name is in the selection list.
            if (isInGifMode && imagesInGIFArray!!.contains(getItem(position).name)) {
                holder.itemView.roundImageBadge.background = ResourcesCompat.getDrawable(holder.itemView.context.resources, R.drawable.ring_active, null)
            } else if (isInGifMode) {
                holder.itemView.roundImageBadge.background = ResourcesCompat.getDrawable(holder.itemView.context.resources, R.drawable.ring, null)
            }

            holder.itemView.setOnClickListener{
                // The position captured at bind time is used for the click, so clicks follow the
                // last bind of the row.
                this.handleImageSelected(position, holder)
            }

            holder.itemView.roundImageBadge?.visibility = if (isInGifMode) View.VISIBLE else View.GONE
            // Overlay shows only with the camera off and on the row matching the shown image.
            holder.itemView.roundImageOverlay?.visibility = if (isCameraActive || position != pressedImageIndex) View.GONE else View.VISIBLE

            // Every bound holder is recorded once, so clearImageSelection and the next-selected
            // highlight can reach holders outside the current click.
            if (!viewHolders.contains(holder)) viewHolders.add(holder)
        }

        /**
         * Holder for one circular thumbnail in the strip.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bindItems(image: Bitmap) {
                // The bitmap is compressed to a JPEG byte array at quality 100, and Glide loads
                // those bytes into the round image without animation.
                val stream = ByteArrayOutputStream()
                image.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                Glide.with(itemView.context).load(stream.toByteArray()).dontAnimate().into(itemView.roundImage)
            }
        }

        /**
         * In multi-image mode a tap on a picked row removes it and a tap on any other row adds it
         * if fewer than five are picked; outside that mode it just marks the row.
         */
        fun handleImageSelected(position: Int, holder: ViewHolder) {
            clearImageSelection()
            var needsUpdatePublishTab = false
            if (isInGifMode) {
                for (item in imagesInGIFArray!!) {
                    if (item == getItem(position).name) {
                        // True only when the tapped row was already picked, which makes this tap a
                        // removal.
                        needsUpdatePublishTab = true
                    }
                }
                if (needsUpdatePublishTab) {
                    holder.itemView.roundImageBadge.background = ResourcesCompat.getDrawable(holder.itemView.context.resources, R.drawable.ring, null)
                    imagesInGIFArray?.remove(getItem(position).name)

                    //
                    // Show which is the next image selected
                    //
                    if (imagesInGIFArray!!.size > 0) {
                        // After a removal, the overlay moves to whichever recorded holder now
                        // shows the last remaining pick, found by matching its layout position to
                        // that item's index.
                        for (viewHolder in viewHolders) {
                            for (item in thumbToFullImageArray) {
                                if (item.name == imagesInGIFArray!![imagesInGIFArray!!.size - 1]) {
                                    if (viewHolder.layoutPosition == thumbToFullImageArray.indexOf(item)) {
                                        viewHolder.itemView.roundImageOverlay.visibility = View.VISIBLE
                                    }
                                }
                            }
                        }
                    }
                } else {
                    if (imagesInGIFArray!!.size < MaxNumberOfImages) {
                        imagesInGIFArray?.add(getItem(position).name)
                        holder.itemView.roundImageBadge.background = ResourcesCompat.getDrawable(holder.itemView.context.resources, R.drawable.ring_active, null)

                        //
                        // Show that this image is selected
                        //
                        holder.itemView.roundImageOverlay.visibility = View.VISIBLE
                    }
                }
            } else {
                //
                // Show that this image is selected
                //
                holder.itemView.roundImageOverlay.visibility = View.VISIBLE
            }

            // Both branches call the listener; they differ only in the nonzero size limit, which
            // handleImageSelected keeps after adding.
            if (imagesInGIFArray != null && imagesInGIFArray!!.size <= MaxNumberOfImages) {
                itemClickListener.onItemClicked(holder.adapterPosition, needsUpdatePublishTab)
            } else if (imagesInGIFArray == null) {
                itemClickListener.onItemClicked(holder.adapterPosition, needsUpdatePublishTab)
            }

            //
            // Border around the pressed image
            //
            if (!isCameraActive && pressedImageIndex != null && position == pressedImageIndex) {
                holder.itemView.roundImage.borderWidth = Helpers.convertDipToPixels(this@FrgSelfie.requireContext(), 2F)
            }
        }
    }

    /**
     * The name is the shared file name of the thumbnail and full-size copies, and it is the key
     * used to match rows to multi-image picks.
     */
    data class ThumbToFullImage(val name: String, val thumbPath: File, val thumb: Bitmap)

    /**
     * Applies to every holder recorded by onBindViewHolder, not just rows now visible.
     */
    private fun clearImageSelection() {
        //
        // Remove selection borders on images
        //
        viewHolders.forEach {
            it.itemView.roundImageOverlay.visibility = View.GONE
            it.itemView.roundImage.borderWidth = 0
        }
    }

    /**
     * isInList is true when the tap removed a pick, telling the listener to show the last
     * remaining pick instead of the tapped row.
     */
    interface ItemClickListener {
        fun onItemClicked(position: Int, isInList: Boolean)
    }

    /**
     * Single handler for taps, captures and resets: it loads the chosen full-size image, shows it
     * with its capture time and switches the camera off.
     */
    private val listener = object : ItemClickListener {
        override fun onItemClicked(position: Int, isInList: Boolean) {
            if (isInGifMode) {
                gif_number_textview.text = imagesInGIFArray?.size.toString()
            } else {
                camera_effects_text.setTextColor(ResourcesCompat.getColor(resources, R.color.dark_grey, null))
                camera_status_text.setTextColor(ResourcesCompat.getColor(resources, R.color.dark_grey, null))
            }

            // Shows the image at the given position; nothing is shown or changed if the full-size
            // file is missing.
            if (!isInList) {
                val imageFile: File = File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES), "YOLO/${thumbToFullImageArray[position].name}"
                )
                if (imageFile.isFile) {
                    imageToPublish = BitmapFactory.decodeFile(imageFile.getAbsolutePath())
                    setCapturedImage(imageToPublish!!)
                    pressedImageIndex = position
                    camera_taken_text.visibility = View.VISIBLE
                    if (!isInGifMode) {
                        btn_reset.visibility = View.VISIBLE
                    }
                    // The part before the first dot is the millisecond timestamp, formatted as
                    // hour and minute in the device time zone.
                    val nameParts = thumbToFullImageArray[position].name.split(".")
                    val sdf = SimpleDateFormat("HH:mm")
                    camera_taken_text.text = getString(R.string.camera_taken, sdf.format(Date(nameParts[0].toLong())))
                    cameraModeOff()
                }
            } else {
                // Finds the last name in the multi-image list and shows its image; if the list is
                // empty nothing is loaded and the previous index stays.
                for (item in thumbToFullImageArray) {
                    if (imagesInGIFArray!!.size > 0 && item.name == imagesInGIFArray!![imagesInGIFArray!!.size - 1]) {
                        pressedImageIndex = thumbToFullImageArray.indexOf(item)
                        val imageFile: File = File(Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES), "YOLO/${thumbToFullImageArray[pressedImageIndex!!].name}"
                        )
                        if (imageFile.isFile) {
                            imageToPublish = BitmapFactory.decodeFile(imageFile.getAbsolutePath())
                            setCapturedImage(imageToPublish!!)
                            camera_taken_text.visibility = View.VISIBLE
                            if (!isInGifMode) {
                                btn_reset.visibility = View.VISIBLE
                            }
                            val nameParts = thumbToFullImageArray[pressedImageIndex!!].name.split(".")
                            val sdf = SimpleDateFormat("HH:mm")
                            camera_taken_text.text = getString(R.string.camera_taken, sdf.format(Date(nameParts[0].toLong())))
                            cameraModeOff()
                        }
                    }
                }
            }
            // Scrolls the strip to the shown image, if there is one.
            pressedImageIndex?.let { image_flow.smoothScrollToPosition(it) }
            // The publish bar becomes visible in every path, even when no file was loaded.
            publish_image_container.visibility = View.VISIBLE
        }
    }
}
