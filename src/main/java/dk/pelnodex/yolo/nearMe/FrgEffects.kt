package dk.pelnodex.yolo.nearMe

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker

import de.hdodenhof.circleimageview.CircleImageView

import dk.pelnodex.yolo.R
import dk.pelnodex.yolo.shared.YOLOApplication
import dk.pelnodex.yolo.util.ImageEffectsManager
import dk.pelnodex.yolo.util.StaticConfig

import velrolor.helpers.Helpers
import velrolor.image.BitmapHelper
import velrolor.views.IDTextView

import java.io.ByteArrayOutputStream

/**
 * Use the [FrgEffects.newInstance] factory method to
 * create an instance of this fragment.
 *
 */

class FrgEffects : BasePhotoFragment() {

    var image : Bitmap? = null

    var mImageEffectsAdapter: ImageEffectsAdapter? = null

    var mTracker: Tracker? = null

    var picturesBeforePublish : Long = 0


    var imageThumbnailsList: MutableList<CellItem> = emptyArray<CellItem>().toMutableList()

    // on below line we are creating a click listener for click events.
    val listener = object : ItemClickListener {
        override fun onItemClicked(item: CellItem) {
            // The filter is taken from `image`, which init captured before any pick, so choosing
            // another thumbnail starts from the original and filters do not stack.
            StaticConfig.imageToPublish = ImageEffectsManager.getImageWithEffect(image,ImageEffectsManager.getFilterTypeFromString(item.title))
            requireView().findViewById<CircleImageView>(R.id.img_capture_effects).setImageBitmap(StaticConfig.imageToPublish)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Window.statusBarColor exists only from Lollipop on, so older devices keep their default
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window: Window = requireActivity().getWindow()
            window.statusBarColor = ResourcesCompat.getColor(resources, R.color.colorPrimaryVeryDark, null)
        }
        showBackArrow()

        // Both tabs stay disabled while the native library loads and the effects are set up, and
        // are enabled again once init has finished.
        requireView().findViewById<IDTextView>(R.id.camera_image_text).setEnabled(false)
        requireView().findViewById<IDTextView>(R.id.camera_status_text).setEnabled(false)
        // The native library is loaded before ImageEffectsManager.Initialize and before any filter
        // is applied.
        System.loadLibrary("NativeImageProcessor")

        val application: YOLOApplication = requireActivity().application as YOLOApplication
        mTracker = application.getDefaultTracker()

        ImageEffectsManager.Initialize()
        init()

        requireView().findViewById<IDTextView>(R.id.camera_image_text).setEnabled(true)
        requireView().findViewById<IDTextView>(R.id.camera_status_text).setEnabled(true)
    }

    fun init() {
        // newInstance always sets a Bundle, and getLong returns 0 when the key is absent.
        picturesBeforePublish = arguments!!.getLong("picturesBeforePublish")
        image = StaticConfig.imageToPublish
        requireView().findViewById<CircleImageView>(R.id.img_capture_effects).setImageBitmap(image)
        requireView().findViewById<IDTextView>(R.id.camera_effects_text).setSelected(true)
        requireView().findViewById<LinearLayout>(R.id.linear_tab).setVisibility(View.VISIBLE)
        initFilters()
        initOnClicks()
    }

    /**
     * Builds a thumbnail for every filter type and shows them in the thumbnail list.
     */
    private fun initFilters() {
        val dimension = ImageEffectsManager.getThumbnailDimension(activity)

        // With no image there are no thumbnails, and the list keeps no adapter.
        if (image == null) {
            return
        }

        var photoWithSquareDimensions = BitmapHelper.getCroppedScaled(
                image, dimension, dimension, true)

        for (counter in ImageEffectsManager.filterTypes.indices) {
            val filterName: String = ImageEffectsManager.filterTypes.get(counter)
            // on below line we are creating a filter.
            val filteredThumbnail = ImageEffectsManager.getImageWithEffect(photoWithSquareDimensions.copy(photoWithSquareDimensions.getConfig(), true), ImageEffectsManager.getFilterTypeFromString(filterName))

            // on below line we are adding all our list items to our list.
            imageThumbnailsList.add(CellItem(counter, filterName, filteredThumbnail))
        }
        // on below line we are setting layout manager for our recycler view.
        requireView().findViewById<RecyclerView>(R.id.recyclerViewThumbnails).setLayoutManager(
                LinearLayoutManager(
                        activity,
                        LinearLayoutManager.HORIZONTAL,
                        false
                )
        )
        // on below line we are initializing our adapter class.
        mImageEffectsAdapter = ImageEffectsAdapter(listener,imageThumbnailsList)

        // on below line we are setting adapter to our recycler view.
        requireView().findViewById<RecyclerView>(R.id.recyclerViewThumbnails).setAdapter(mImageEffectsAdapter)
    }

    private fun initOnClicks() {

        requireView().findViewById<IDTextView>(R.id.publish_image_container).setOnClickListener(object :
                View.OnClickListener {
            override fun onClick(v: View) {
                // Without an image, a tap neither counts nor publishes anything.
                if (image != null) {
                    if (mTracker != null) {
                        // The event value is the number of pictures taken before this post.
                        mTracker!!.send(HitBuilders.EventBuilder()
                                .setCategory("Picture")
                                .setAction("Reset")
                                .setLabel("Before post")
                                .setValue(picturesBeforePublish).build())
                    }

                    // The shared-preferences counter is increased before the publish call is made.
                    AddOnePublishedImgToSharedPref()
                    publishImageToBackend()
                }
            }
        })

        requireView().findViewById<IDTextView>(R.id.camera_image_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                backPressed()
            }

        })

        requireView().findViewById<IDTextView>(R.id.camera_status_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val fragment: FrgStatus = FrgStatus.newInstance()
                val bundle = Bundle()
                // The count is passed to the next fragment so it carries through navigation.
                bundle.putLong("picturesBeforePublish", picturesBeforePublish)
                bundle.putInt("fragmentIdentifier", 1)
                fragment.setArguments(bundle)
                replaceFragment(fragment)
            }
        })
    }

    fun backPressed() {
        val fragment: FrgSelfie = FrgSelfie.newInstance()
        val bundle = Bundle()
        bundle.putLong("picturesBeforePublish", picturesBeforePublish)
        fragment.setArguments(bundle)
        replaceFragment(fragment)
    }


    fun AddOnePublishedImgToSharedPref() {
        val sharedPreferences: SharedPreferences = requireActivity().getSharedPreferences("YoloPrefs", Context.MODE_PRIVATE)
        var newImgs = sharedPreferences.getInt("publishedImgsSinceLastPurchase", -1)
        // A missing key reads as -1, and any negative stored value restarts the count at 1;
        // otherwise it goes up by one, so 4 becomes 5.
        newImgs = if(newImgs >= 0) newImgs + 1 else 1
        val editor: SharedPreferences.Editor = sharedPreferences.edit()
        editor.putInt("publishedImgsSinceLastPurchase", newImgs)
        editor.apply()
    }

    interface ItemClickListener {
        fun onItemClicked(item: CellItem)
    }

    data class CellItem(val id: Int,val title: String, val thumbnail: Bitmap)

    class ImageEffectsAdapter(val itemClickListener: ItemClickListener, val feedItemList: List<CellItem>) : RecyclerView.Adapter<ImageEffectsAdapter.ViewHolder>(){
        // on below line we are adding a variable
        // for focused position,
        private var focusedItem: Int = 0

        override fun getItemCount(): Int {
            return feedItemList.size
        }

        override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {

            // on below line we are calling a method to bind
            // items and setting data to our array list.
            holder.bindItems(feedItemList[position].thumbnail, feedItemList[position].title)

            // on below line we are adding click listener for our item of recycler view.
            holder.itemView.setOnClickListener {
                // The old and new focused positions are both rebound, so only one cell keeps the
                // white text and border.
                notifyItemChanged(focusedItem);
                focusedItem = holder.getLayoutPosition();
                notifyItemChanged(focusedItem);

                // The item is looked up by the position captured when this holder was bound, while
                // the highlight uses the holder's current layout position.
                itemClickListener.onItemClicked(feedItemList.get(position));
            }
            if (position == focusedItem) {
                holder.tvDesciption.setTextColor(ContextCompat.getColor(YOLOApplication.getContext(), R.color.white))
                holder.ivImage.setBorderWidth(Helpers.convertDipToPixels(
                        YOLOApplication.getContext(), 1.0f))
            } else {
                holder.tvDesciption.setTextColor(ContextCompat.getColor(YOLOApplication.getContext(), R.color.light_grey))
                holder.ivImage.setBorderWidth(Helpers.convertDipToPixels(
                        YOLOApplication.getContext(), 0f))
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // on below line we are inflating a layout file
            // which we have created.
            val v: View = View.inflate(parent.getContext(), R.layout.thumbnail_cell, null)
            // on below line we are creating a new view.
            return ViewHolder(v)
        }

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            // on below line we are creating variable
            // for image view and text view('s).
            val tvDesciption : TextView
            val ivImage  : CircleImageView

            init {
                this.ivImage = itemView.findViewById<CircleImageView>(R.id.img)
                this.tvDesciption = itemView.findViewById<TextView>(R.id.imgDescription)
            }

            fun bindItems(imageResouce: Bitmap, text: String) {
                // on below line we are setting text for our
                // text view and setting image resource.
                val stream = ByteArrayOutputStream()
                // Every bind re-encodes the thumbnail as a quality-100 JPEG, because Glide loads
                // it from the resulting bytes.
                imageResouce.compress(Bitmap.CompressFormat.JPEG,100, stream)
                val byteArray = stream.toByteArray()
                Glide.with(itemView.context).load(byteArray)
                    .dontAnimate()
                    .into(itemView.findViewById<CircleImageView>(R.id.img))
                itemView.findViewById<IDTextView>(R.id.imgDescription).text = text;
            }
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment FrgEffects.
         */
        fun newInstance(): FrgEffects {
            val fragment = FrgEffects();
            val args = Bundle()
            fragment.setArguments(args)
            return fragment
        }
    }
}
