// Stand-in for the Kotlin Android Extensions synthetic views of layout imageflow_itemview (kotlinx.android.synthetic.main.imageflow_itemview.view).
package kotlinx.android.synthetic.main.imageflow_itemview.view

import android.view.View
import de.hdodenhof.circleimageview.CircleImageView
import dk.pelnodex.yolo.R

val View.roundImage: CircleImageView get() = this.findViewById(R.id.roundImage)
val View.roundImageBadge: View get() = this.findViewById(R.id.roundImageBadge)
val View.roundImageOverlay: View get() = this.findViewById(R.id.roundImageOverlay)
