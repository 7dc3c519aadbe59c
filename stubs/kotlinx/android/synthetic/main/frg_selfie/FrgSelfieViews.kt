// Stand-in for the Kotlin Android Extensions synthetic views of layout frg_selfie (kotlinx.android.synthetic.main.frg_selfie).
package kotlinx.android.synthetic.main.frg_selfie

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import dk.pelnodex.yolo.R
import io.fotoapparat.view.CameraView

/**
 * Each property calls findViewById on every access and throws when the fragment has no view; the
 * plugin's synthetic properties cache their views and give null then.
 */
val Fragment.camera_image_text: View get() = view!!.findViewById(R.id.camera_image_text)
val Fragment.camera_effects_text: TextView get() = view!!.findViewById(R.id.camera_effects_text)
val Fragment.camera_status_text: TextView get() = view!!.findViewById(R.id.camera_status_text)
val Fragment.publish_image_container: TextView get() = view!!.findViewById(R.id.publish_image_container)
val Fragment.camera_view: CameraView get() = view!!.findViewById(R.id.camera_view)
val Fragment.first_load_text: View get() = view!!.findViewById(R.id.first_load_text)
val Fragment.camera_overlay: View get() = view!!.findViewById(R.id.camera_overlay)
val Fragment.btn_reset: View get() = view!!.findViewById(R.id.btn_reset)
val Fragment.btn_multiple_or_flash: View get() = view!!.findViewById(R.id.btn_multiple_or_flash)
val Fragment.btn_switch_cam: View get() = view!!.findViewById(R.id.btn_switch_cam)
val Fragment.gif_number_textview: TextView get() = view!!.findViewById(R.id.gif_number_textview)
val Fragment.img_capture: ImageView get() = view!!.findViewById(R.id.img_capture)
val Fragment.camera_taken_text: TextView get() = view!!.findViewById(R.id.camera_taken_text)
val Fragment.image_flow: RecyclerView get() = view!!.findViewById(R.id.image_flow)
