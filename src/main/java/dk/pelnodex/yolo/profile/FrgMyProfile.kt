/*
 * Shows the user's profile screen in one of two forms. A checked-in user with an unexpired yo sees
 * their picture, which becomes a slideshow when there are several images, plus a status text and a
 * countdown to expiry; anyone else is offered a selfie button. On every setup the billing client
 * connects and the token title shows either unlimited, when any subscription is active, or the
 * locally stored token count. Checking out posts a clear-user request, wipes the pending publish
 * data in StaticConfig and notifies the hosting activity. Double-tapping the picture copies the
 * user id to the clipboard.
 */
package dk.pelnodex.yolo.profile

import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.support.v4.view.GestureDetectorCompat
import android.support.v7.app.AlertDialog
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.volley.ResponseListener
import com.android.volley.VolleyError
import com.bumptech.glide.Glide
import dk.pelnodex.yolo.R
import dk.pelnodex.yolo.YoHelper
import dk.pelnodex.yolo.log_on.ActMain
import dk.pelnodex.yolo.nearMe.FrgSelfie
import dk.pelnodex.yolo.shared.BaseFragment
import dk.pelnodex.yolo.tokens.FrgTokens
import dk.pelnodex.yolo.util.StaticConfig
import velrolor.helpers.Helpers
import java.io.UnsupportedEncodingException
import json.DataFetcherYO
import json.fetch.PostYOClearUser
import json.shared.YOStatusMessage
import json.shared.YOYo
import kotlinx.android.synthetic.main.frg_my_profile.*

class FrgMyProfile : BaseFragment(), PurchasesUpdatedListener {

    var countDownTimer: CountDownTimer? = null
    private var handler: Handler = Handler()
    // Read once when the fragment is constructed, so later changes to the stored user are not seen
    // by this instance.
    private val me = YoHelper.getMe()
    private var runnable: Runnable? = null
    // Lazy because initBillingClient dereferences view!!, so the client must first be used after
    // the view exists, as it is in setCoinsUi.
    private val mBillingClient: BillingClient by lazy { initBillingClient() }
    // Lazy because activity is null at construction; by the first touch the gestureDoubleTap field
    // declared below is already initialized.
    private val gestureDetector: GestureDetectorCompat by lazy { GestureDetectorCompat(activity, gestureDoubleTap) }
    private var gestureDoubleTap = GestureDoubleTap()


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Helpers.setText(toolbar, R.id.title, yoString(getString(R.string.profile_title)))
        title = getString(R.string.profile_title)
        if (me != null) {
            // A user whose yo has expired gets the same not-checked-in screen as having no user at
            // all.
            if (!YoHelper.hasMyYoExpired()) {
                setCheckedInUi(me!!)
            } else {
                setNotCheckedInUi()
            }
        } else {
            setNotCheckedInUi()
        }
        setCoinsUi()
        // The detector's result is returned as the touch result; together with onDown returning
        // true this keeps the gesture stream flowing so a double tap can be recognised.
        user_image.setOnTouchListener { _, event -> gestureDetector.onTouchEvent(event) }
    }

    override fun onStop() {
        super.onStop()
        // The slideshow runnable reposts itself, so it must be removed here or it keeps loading
        // images after the fragment stops.
        handler.removeCallbacks(runnable)
        runnable = null
    }

    private fun setCoinsUi() {
        if (isDetached) {
            return
        }
        tvBtnGetMore.setOnClickListener { pushFragment(FrgTokens.newInstance()) }
        // Runs again after every purchase update, so startConnection may be called several times
        // over the fragment's life.
        mBillingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
                context?.let { Toast.makeText(it, "Failed to get available products", Toast.LENGTH_LONG).show() }
            }

            override fun onBillingSetupFinished(@BillingClient.BillingResponse billingResponseCode: Int) {
                if (billingResponseCode != BillingClient.BillingResponse.OK) {
                    Toast.makeText(context, "Failed to get available products", Toast.LENGTH_LONG).show()
                    return
                }
                val activeSubs = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS)
                // The billing callback can arrive after the view is gone, when the synthetic view
                // reference is null.
                if (tvCoinsTitle == null || isDetached) {
                    return
                }
                // Any active subscription, whatever its SKU, counts as unlimited tokens.
                if (activeSubs.responseCode == BillingClient.BillingResponse.OK && activeSubs.purchasesList != null && activeSubs.purchasesList.size > 0) {
                    tvCoinsTitle.setText(getString(R.string.tokens_unlimited))
                } else {
                    // For example 0 tokens gives the none text, 1 the single text and 5 the multi
                    // text formatted with 5.
                    var tokens = YoHelper.getAvailableTokens()
                    if (tokens == 0) {
                        tvCoinsTitle.setText(getString(R.string.tokens_none))
                    } else {
                        val tokenTitle = if (tokens == 1) {
                            getString(R.string.token_ready_single)
                        } else {
                            getString(R.string.token_ready_multi, tokens)
                        }
                        tvCoinsTitle.setText(tokenTitle)
                    }
                }
            }
        })
    }

    private fun setCheckedInUi(me: YOYo) {
        check_out_button.setOnClickListener { showCheckoutAlert() }
        notCheckedInContainer.visibility = View.GONE
        checkedInContainer.visibility = View.VISIBLE
        // More than one image starts the two-second slideshow; otherwise the medium image is
        // loaded once.
        if (me.imagesForGif.size > 1) {
            initGif()
        } else {
            Glide.with(this).load(me.imgMed).dontAnimate().into(user_image)
        }
        // The status appears only with at least three characters, so "ab" stays hidden with the
        // layout's default visibility.
        if (me.description != null && me.description?.length ?: 0 > 2) {
            status_text_profile.visibility = View.VISIBLE
            status_text_profile.setText(me.description)
        }
        setExpireTimer()
    }

    private fun setNotCheckedInUi() {
        notCheckedInContainer.visibility = View.VISIBLE
        checkedInContainer.visibility = View.GONE

        check_out_button.visibility = View.GONE

        ivBtnAdd.setOnClickListener {
            pushFragment(FrgSelfie.newInstance())
        }
    }

    private fun initBillingClient(): BillingClient {
        return BillingClient.newBuilder(view!!.context).setListener(this).build()
    }

    private fun initGif() {
        val interval = 2000L
        this.runnable = object : Runnable {
            // Index of the image the next run will show.
            internal var i = 0

            override fun run() {
                Glide.with(activity).load(me?.imagesForGif?.get(i)).dontAnimate().dontTransform().into(user_image)
                i++
                // Loops over the images only while the list is available
                if (me != null && me?.imagesForGif != null) {
                    // Wraps the index: with 3 images, after showing index 2 the index becomes 3,
                    // which exceeds 2, so it resets to 0.
                    if (i > me?.imagesForGif!!.size - 1) {
                        i = 0
                    }
                    handler.postDelayed(this, interval)
                }
            }
        }
        // The first frame shows at once; each later frame is posted by run itself 2000 ms after
        // the previous one.
        handler.postDelayed(runnable, 0)
    }

    private fun setExpireTimer() {
        if (me == null || activity == null) {
            return
        }
        val currentTime = System.currentTimeMillis() / 1000
        // created is in seconds and the result in milliseconds: created 1000, lifetime 3600 and
        // now 2800 give (1000 + 3600 - 2800) * 1000 = 1,800,000 ms.
        val time = (me!!.created + YoHelper.getImageTimeInSeconds() - currentTime) * 1000
        // Only one timer runs; a new one can start only after onFinish clears the field.
        if (countDownTimer == null) {

            countDownTimer = object : CountDownTimer(time, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    if (!isAdded) {
                        return
                    }
                    // For example 3,725,000 ms splits into 1 hour, 2 minutes and 5 seconds.
                    val hours = millisUntilFinished / (1000 * 60 * 60)
                    val minutes = millisUntilFinished / (1000 * 60) % 60
                    val seconds = millisUntilFinished / 1000 % 60

                    // Fraction of the lifetime still left: with 3600 s lifetime and 900 s elapsed,
                    // 1 - 900/3600 = 0.75, so the image gets the value 75.
                    val playFrom = 1.0f - (System.currentTimeMillis() / 1000 - me!!.created).toInt().toFloat() / YoHelper.getImageTimeInSeconds()
                    user_image.setValue(playFrom * 100)

                    durationTextValue.setText(getString(R.string.profile_expiry_value, hours, minutes, seconds))
                    // Fades the countdown title and value in on the first tick if they start fully
                    // transparent.
                    if (durationTextTitle.alpha == 0f) {
                        durationTextTitle!!.animate().alpha(1f)
                    }
                    if (durationTextValue.alpha == 0f) {
                        durationTextValue.animate().alpha(1f)
                    }
                }

                override fun onFinish() {
                    Log.d("CHAT", "done!")
                    // Clearing the field lets a later setExpireTimer call create a fresh timer.
                    countDownTimer = null
                }
            }.start()
        }
    }

    private fun showCheckoutAlert() {
        AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
            .setTitle(R.string.checkout_confirm_title)
            .setMessage(R.string.checkout_confirm_message)
            .setPositiveButton(R.string.yes) { _, _ ->
                val checkMeOut = PostYOClearUser(YoHelper.getUserId())
                val dialog = ProgressDialog(requireContext(), R.style.AlertDialogTheme)
                dialog.setMessage(getString(R.string.checkout_please_wait))
                dialog.show()
                DataFetcherYO.postClearUser(checkMeOut, object : ResponseListener<YOStatusMessage>() {
                    override fun onResponse(response: YOStatusMessage) {
                        // Pending image, GIF and status are cleared so a later check-in does not
                        // reuse them.
                        StaticConfig.imageToPublish =null
                        StaticConfig.GIFToPublish =null
                        StaticConfig.statusText =null
                        dialog.dismiss()
                        // The cast requires the host activity to be ActMain, whose callback then
                        // updates the app after checkout.
                        YoHelper.checkOut(requireContext())
                        (activity as ActMain).onUserCheckedIn()
                    }

                    // On failure only the progress dialog closes; the user stays checked in
                    // locally and no message is shown.
                    override fun onErrorResponse(error: VolleyError) {
                        error.printStackTrace()
                        dialog.dismiss()
                    }
                })
            }
            .setNegativeButton(R.string.cancel) { _, _ -> }
            .setIcon(android.R.drawable.ic_dialog_alert)
            .show()
    }

    override fun onPurchasesUpdated(responseCode: Int, purchases: MutableList<Purchase>?) {
        // Any purchase update, whatever its response code, reruns the billing connection and token
        // title.
        setCoinsUi()
    }

    // Double tap on the profile image copies the user id to the clipboard
    inner class GestureDoubleTap(): GestureDetector.SimpleOnGestureListener() {

        override fun onDoubleTap(e: MotionEvent): Boolean {
            val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            var clip: ClipData? = null
            try {
                // With no stored user the copied text is the string "null".
                clip = ClipData.newPlainText("User id", me?.userId.toString())
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
            clipboard.primaryClip = clip
            return true
        }

        /**
         * Claiming the down event is needed for the detector to go on and report the double tap.
         */
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }
    }
}
