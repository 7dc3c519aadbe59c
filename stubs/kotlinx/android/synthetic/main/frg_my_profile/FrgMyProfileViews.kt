// Stand-in for the Kotlin Android Extensions synthetic views of layout frg_my_profile (kotlinx.android.synthetic.main.frg_my_profile).
package kotlinx.android.synthetic.main.frg_my_profile

import android.support.v4.app.Fragment
import android.view.View
import android.widget.TextView
import dk.pelnodex.yolo.R
import info.abdolahi.CircularMusicProgressBar

/**
 * Each property looks the view up on every access and throws without a view, unlike the plugin,
 * which caches views and gives null.
 */
val Fragment.user_image: CircularMusicProgressBar get() = view!!.findViewById(R.id.user_image)
val Fragment.tvBtnGetMore: View get() = view!!.findViewById(R.id.tvBtnGetMore)
val Fragment.tvCoinsTitle: TextView get() = view!!.findViewById(R.id.tvCoinsTitle)
val Fragment.check_out_button: View get() = view!!.findViewById(R.id.check_out_button)
val Fragment.notCheckedInContainer: View get() = view!!.findViewById(R.id.notCheckedInContainer)
val Fragment.checkedInContainer: View get() = view!!.findViewById(R.id.checkedInContainer)
val Fragment.status_text_profile: TextView get() = view!!.findViewById(R.id.status_text_profile)
val Fragment.ivBtnAdd: View get() = view!!.findViewById(R.id.ivBtnAdd)
val Fragment.durationTextValue: TextView get() = view!!.findViewById(R.id.durationTextValue)
val Fragment.durationTextTitle: View get() = view!!.findViewById(R.id.durationTextTitle)
