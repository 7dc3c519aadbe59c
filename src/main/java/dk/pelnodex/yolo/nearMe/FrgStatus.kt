/*
 * Shows a captured image with an editable status text before it is published, and starts
 * publishing when the user taps publish. The image comes from StaticConfig.imageToPublish. When
 * StaticConfig.GIFToPublish is set, a Handler-posted runnable also cycles its files from the
 * public Pictures/YOLO folder once a second. Every exit removes that runnable from the handler so
 * it stops repainting: back, selfie, publish and onStop. The picturesBeforePublish count read in
 * init is passed on to FrgSelfie or FrgEffects and sent as the analytics value on publish.
 */
package dk.pelnodex.yolo.nearMe

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v4.content.res.ResourcesCompat
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout

import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker

import de.hdodenhof.circleimageview.CircleImageView

import dk.pelnodex.yolo.R
import dk.pelnodex.yolo.shared.YOLOApplication
import dk.pelnodex.yolo.util.StaticConfig

import velrolor.views.IDEditText
import velrolor.views.IDTextView

import java.io.File

class FrgStatus : BasePhotoFragment() {

    var mTracker: Tracker? = null

    var image: Bitmap? = null
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
     * the GIF frames are posted there.
     */
    val handler: Handler = Handler()
    /**
     * Stays null unless initGIF runs, yet every exit path still passes it to removeCallbacks.
     */
    var runnable: Runnable? = null

    var mutableGif: MutableList<Bitmap>? = null

    /**
     * Read from the arguments in init, and forwarded unchanged to the next fragment and to
     * analytics.
     */
    var picturesBeforePublish: Long = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity!!.window.statusBarColor = ResourcesCompat.getColor(resources, R.color.colorPrimaryVeryDark, null)
        }
        showBackArrow()
        val camera_image_text = requireView().findViewById<IDTextView>(R.id.camera_image_text)
        // Both tabs stay disabled while init and the GIF setup run, and are re-enabled at the end
        // of this method.
        camera_image_text.isEnabled = false
        val camera_status_text = requireView().findViewById<IDTextView>(R.id.camera_status_text)
        camera_status_text.isEnabled = false

        //Analytics
        // Obtain the shared Tracker instance.
        val application = activity!!.application as YOLOApplication
        mTracker = application.defaultTracker

        // init reads the arguments and wires the click listeners, so it must run after the view
        // exists.
        init()

        // The effects tab is only recoloured for a GIF, and its click listener ignores taps in
        // that case.
        if (StaticConfig.GIFToPublish != null) {
            requireView().findViewById<IDTextView>(R.id.camera_effects_text).setTextColor(ResourcesCompat.getColor(resources , R.color.black, null))
            mutableGif = mutableListOf()
            initGIF()
        }
        camera_image_text.isEnabled = true
        camera_status_text.isEnabled = true
    }

    fun backPressed() {
        handler.removeCallbacks(runnable)

        // Fragment identifier 1 is passed to FrgEffects together with the carried picture count.
        val frgEffects: Fragment = FrgEffects.newInstance()
        val args = Bundle()
        args.putLong("picturesBeforePublish", picturesBeforePublish)
        args.putInt("fragmentIdentifier", 1)
        frgEffects.arguments = args
        replaceFragment(frgEffects)
    }

    private fun initGIF() {
        runnable = object : Runnable {
            // Index into GIFToPublish that wraps around, so with three names the frames go 0, 1,
            // 2, 0 and so on.
            var i = 0
            override fun run() {
                val imgFile = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "YOLO/" + StaticConfig.GIFToPublish!![this.i])

                // A missing file is skipped, but the index still advances, so the previous frame
                // stays visible for another second.
                if (imgFile.isFile) {
                    val myBitmap = BitmapFactory.decodeFile(imgFile.absolutePath)
                    requireView().findViewById<CircleImageView>(R.id.img_capture_status).setImageBitmap(myBitmap)
                }
                i++
                if (i > StaticConfig.GIFToPublish?.size!! - 1) {
                    i = 0
                }

                // The runnable reposts itself, so the loop only ends when removeCallbacks is
                // called.
                handler.postDelayed(this, 1000)
            }
        }
        // The first GIF frame appears after one second; until then the still image set in init is
        // shown.
        handler.postDelayed(runnable, 1000)
    }

    fun init() {
        val args = arguments
        // newInstance supplies an empty Bundle, so getLong returns 0 unless a caller adds the key.
        picturesBeforePublish = args!!.getLong("picturesBeforePublish")

        image = StaticConfig.imageToPublish
        requireView().findViewById<CircleImageView>(R.id.img_capture_status).setImageBitmap(image)

        val linear_tab = requireView().findViewById<LinearLayout>(R.id.linear_tab)
        linear_tab.visibility = View.VISIBLE
        val camera_status_text = requireView().findViewById<IDTextView>(R.id.camera_status_text)
        camera_status_text.isSelected = true

        val status = StaticConfig.statusText

        // A previously saved status is restored, and the plus hint is hidden because the field is
        // no longer empty.
        if (status.isNullOrEmpty().not()) {
            requireView().findViewById<IDEditText>(R.id.text_area_status).setText(StaticConfig.statusText)
            val text_area_status_plus = requireView().findViewById<ImageView>(R.id.text_area_status_plus)
            text_area_status_plus.visibility = View.GONE
        }

        initOnClicks()
    }

    private fun initOnClicks() {
        val camera_image_text = requireView().findViewById<IDTextView>(R.id.camera_image_text)
        camera_image_text.setOnClickListener {
            handler.removeCallbacks(runnable)
            val frgSelfie: Fragment = FrgSelfie.newInstance()
            val args = Bundle()
            args.putLong("picturesBeforePublish", picturesBeforePublish)
            frgSelfie.arguments = args
            replaceFragment(frgSelfie)
        }

        val camera_effects_text = requireView().findViewById<IDTextView>(R.id.camera_effects_text)
        camera_effects_text.setOnClickListener {
            // Going back to effects is only allowed for a still image.
            if (StaticConfig.GIFToPublish == null)
                backPressed()
        }

        val publish_image_container = requireView().findViewById<IDTextView>(R.id.publish_image_container)
        publish_image_container.setOnClickListener {
            // With no image in StaticConfig the publish tap does nothing, and the GIF keeps
            // running.
            if (image != null) {
                //Analytics
                if (mTracker != null) {
                    mTracker!!.send(HitBuilders.EventBuilder()
                            .setCategory("Picture")
                            .setAction("Reset")
                            .setLabel("Before post")
                            .setValue(picturesBeforePublish)
                            .build())
                }
                // The counter is incremented before the backend call, whatever that call's
                // outcome.
                AddOnePublishedImgToSharedPref()

                val text_area_status = requireView().findViewById<IDEditText>(R.id.text_area_status)
                StaticConfig.statusText = text_area_status.text.toString()

                handler.removeCallbacks(runnable)
                publishImageToBackend()
            }
        }

        val text_area_status = requireView().findViewById<IDEditText>(R.id.text_area_status)
        // The plus hint is hidden while the field is being edited and shown again when focus
        // leaves it.
        text_area_status.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            val text_area_status_plus = requireView().findViewById<ImageView>(R.id.text_area_status_plus)
            if (hasFocus) {
                text_area_status_plus.visibility = View.GONE
            } else {
                text_area_status_plus.visibility = View.VISIBLE
            }
        }

        val constraintLayout = requireView().findViewById<ConstraintLayout>(R.id.con_layout)
        constraintLayout.setOnClickListener {
            // A tap on the background closes the soft keyboard only while the status field holds
            // focus.
            if (requireView().findViewById<IDEditText>(R.id.text_area_status).hasFocus()) {
                val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view?.windowToken, 0)
            }
        }
    }

    fun AddOnePublishedImgToSharedPref(){
        val prefs = activity!!.getSharedPreferences("YoloPrefs", Context.MODE_PRIVATE)
        // A default of -1 marks a missing key: a missing or negative count becomes 1, and
        // otherwise 4 becomes 5.
        var publishedImgs = prefs.getInt("publishedImgsSinceLastPurchase", -1)

        if(publishedImgs < 0){
            publishedImgs = 1
        }else{
            publishedImgs += 1
        }

        val editor = prefs.edit()
        editor.putInt("publishedImgsSinceLastPurchase", publishedImgs)
        // apply writes the preference in the background without reporting failures.
        editor.apply()
    }

    override fun onStop() {
        super.onStop()

        val text_area_status = requireView().findViewById<IDEditText>(R.id.text_area_status)
        // The typed text is kept in StaticConfig so init can restore it when this screen is shown
        // again.
        StaticConfig.statusText = text_area_status.text.toString()
        handler.removeCallbacks(runnable)
    }

    companion object {

        fun newInstance(): FrgStatus {
            val frgStatus = FrgStatus()
            val args = Bundle()
            frgStatus.arguments = args
            return frgStatus
        }
    }
}
