/*
 * Publishes the pending image or images held in StaticConfig as one post, then clears that shared
 * state and restarts the app. publishImageToBackend shows a progress dialog, converts the pending
 * bitmap or named files into URIs through PhotoHelper, and then calls publish. publish reads and
 * Base64-encodes each file, builds a PostYOYo, deletes the files behind the URIs and sends the
 * post through DataFetcherYO. Both methods branch on whether StaticConfig.GIFToPublish is null, so
 * it must not change between them.
 */
package dk.pelnodex.yolo.nearMe

import android.app.ProgressDialog
import android.content.DialogInterface
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.support.v7.app.AlertDialog
import android.util.Base64
import android.widget.Toast
import com.android.volley.ResponseListener
import com.android.volley.VolleyError
import dk.pelnodex.yolo.R
import dk.pelnodex.yolo.YoHelper
import dk.pelnodex.yolo.shared.BaseFragment
import dk.pelnodex.yolo.util.PhotoHelper
import dk.pelnodex.yolo.util.StaticConfig
import velrolor.helpers.Helpers
import java.io.File
import java.nio.charset.Charset
import java.util.ArrayList
import json.DataFetcherYO
import json.fetch.PostYOYo
import json.yoMessage.YOYoMessage

abstract class BasePhotoFragment : BaseFragment() {
    /**
     * Holds the file used when a single image is published.
     */
    private var uploadUri: Uri? = null
    /**
     * Holds the files used when GIFToPublish lists several images, in list order.
     */
    private var uploadUris: ArrayList<Uri> = ArrayList<Uri>()

    protected fun publishImageToBackend() {
        val pd = createPublishProgressDialog()
        pd.show()
        if(StaticConfig.GIFToPublish != null  ){

            // A fresh list each call keeps URIs from an earlier publish out of this post.
            uploadUris =  ArrayList<Uri>()
            for (i in 0 until StaticConfig.GIFToPublish!!.size) {
                val imageFile = File(
                    Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES
                    ),
                        "YOLO/" + StaticConfig.GIFToPublish!![i]
                )
                // Names with no file under Pictures/YOLO are skipped, so index 0 here can differ
                // from index 0 of GIFToPublish.
                if(imageFile.isFile){
                    // Each file is decoded and re-saved through PhotoHelper, so the uploaded bytes
                    // come from that copy, not the original file.
                    uploadUris.add(PhotoHelper.getUriForBitmap(BitmapFactory.decodeFile(imageFile.absolutePath)))
                }

            }
        }
        else{
            uploadUri = PhotoHelper.getUriForBitmap(StaticConfig.imageToPublish)
        }
        publish(pd)
    }

    private fun createPublishProgressDialog(): ProgressDialog {
        val pd = ProgressDialog(activity, R.style.AlertDialogTheme)
        pd.isIndeterminate = true
        pd.setTitle(null)
        pd.setMessage(getString(R.string.hint_getting_profile_ready))
        return pd
    }

    private fun publish(pd: ProgressDialog) {
        try {

            val yo:PostYOYo

            if(StaticConfig.GIFToPublish == null){
                val filepath = uploadUri?.path
                val data: ByteArray? = Helpers.readBytesFromFile(File(filepath))
                // Flag 0 is Base64.DEFAULT, which wraps the output with line breaks.
                val image = Base64.encode(data,0)
                val picture = String(image,Charset.forName("UTF-8"))
                // Status text is only sent when non-empty; otherwise the two-argument constructor
                // is used.
                if(StaticConfig.statusText != null && !StaticConfig.statusText!!.isEmpty()){
                    yo = PostYOYo(YoHelper.getUserId(),picture,StaticConfig.statusText, null)
                }
                else{

                    yo = PostYOYo(YoHelper.getUserId(),picture)
                }


            }
            else{
                // The first image is the main picture, the rest are sent as additional images
                var mainPicture:String? = null
                val imagesToAdd: ArrayList<String> =  ArrayList<String>()
                for (i in 0 until uploadUris.size) {
                    val filepath = uploadUris[i].path
                    val data: ByteArray? = Helpers.readBytesFromFile(File(filepath))
                    val image = Base64.encode(data,0)
                    val picture = String(image,Charset.forName("UTF-8"))
                    // The first readable image becomes the main picture; if no file was found,
                    // mainPicture stays null.
                    if(i == 0){
                        mainPicture = picture
                    }
                    else{
                        imagesToAdd.add(picture)
                    }
                }
                if(StaticConfig.statusText != null && !StaticConfig.statusText!!.isEmpty()) {
                    yo = PostYOYo(YoHelper.getUserId(),mainPicture,StaticConfig.statusText, imagesToAdd)
                }
                else{
                    // Unlike the single-image path, this path sends a single space when there is
                    // no status text.
                    yo = PostYOYo(YoHelper.getUserId(),mainPicture," ", imagesToAdd)
                }
            }

            // The files are deleted once encoded, before the request, because the post carries the
            // encoded strings.
            if(uploadUri != null) {
                val fdelete = File(uploadUri?.path)
                fdelete.delete()
            }

            if(uploadUris != null) {
                for (i in 0 until uploadUris.size) {
                    val fdelete = File(uploadUris[i].path)
                    fdelete.delete()
                }
            }
            DataFetcherYO.postYo(yo,object : ResponseListener<YOYoMessage>() {
                override fun onErrorResponse(error: VolleyError) {
                    error.printStackTrace()
                    Toast.makeText(context, getString(R.string.error_generic_title), Toast.LENGTH_LONG).show()
                    pd.dismiss()
                }

                override fun onResponse(response: YOYoMessage) {
                    pd.dismiss()
                    // A non-zero errCode counts as failure and leaves the StaticConfig values set,
                    // so the same post can be retried.
                    if(response.errCode != 0){
                        Toast.makeText(context, getString(R.string.error_generic_title), Toast.LENGTH_LONG).show()
                        return
                    }

                    // Pending state is cleared and the returned yo stored before the restart, so
                    // the app comes back without the post still pending.
                    StaticConfig.GIFToPublish = null
                    StaticConfig.imageToPublish = null
                    StaticConfig.statusText = null
                    YoHelper.setMe(response.resultData.yo)

                    restartApp()
                }

            })
        } catch (e : Exception) {
            // Any exception while reading or encoding ends here; the dialog is dismissed first,
            // and no alert is shown if the fragment has no context.
            e.printStackTrace()
            pd.dismiss()
            context?.let {
                AlertDialog.Builder(it, R.style.AlertDialogTheme)
                        .setTitle(R.string.error_generic_title)
                        .setMessage("Please try again")
                        .setPositiveButton(R.string.action_got_it,
                                { _: DialogInterface, _: Int -> }).show()
            }
        }

    }
}
