/*
 * Binds ActMain's seven @BindView fields by id from a view tree and clears them again on unbind,
 * after the BaseActivity fields are handled by the superclass. The one-argument constructor
 * searches the window's decor view. Each lookup is required, so a missing or wrongly typed view
 * fails binding, with the given description naming the field.
 */
package dk.pelnodex.yolo.log_on;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import dk.pelnodex.yolo.R;
import dk.pelnodex.yolo.shared.BaseActivity_ViewBinding;

import info.abdolahi.CircularMusicProgressBar;

public class ActMain_ViewBinding extends BaseActivity_ViewBinding {
  private ActMain target;

  @UiThread
  public ActMain_ViewBinding(ActMain target) {
    // The decor view is the window's root, so any id in the activity layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActMain_ViewBinding(ActMain target, View source) {
    // The superclass binds BaseActivity's own fields before these.
    super(target, source);

    this.target = target;

    target.tabNearMe = Utils.findRequiredViewAsType(source, R.id.tabNearMe, "field 'tabNearMe'", ImageView.class);
    target.tabMatches = Utils.findRequiredViewAsType(source, R.id.tabMatches, "field 'tabMatches'", CircleImageView.class);
    // tabTokens is declared as a plain View, so no type check is made.
    target.tabTokens = Utils.findRequiredView(source, R.id.tabTokens, "field 'tabTokens'");
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'mRootLayout'", ViewGroup.class);
    target.mBadge = Utils.findRequiredViewAsType(source, R.id.txt_unread_alerts, "field 'mBadge'", TextView.class);
    target.ivCheckedIn = Utils.findRequiredViewAsType(source, R.id.ivCheckedIn, "field 'ivCheckedIn'", CircularMusicProgressBar.class);
    target.ivNotCheckedIn = Utils.findRequiredViewAsType(source, R.id.ivNotCheckedIn, "field 'ivNotCheckedIn'", ImageView.class);
  }

  @Override
  public void unbind() {
    ActMain target = this.target;
    // A second unbind throws; target is nulled before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabNearMe = null;
    target.tabMatches = null;
    target.tabTokens = null;
    target.mRootLayout = null;
    target.mBadge = null;
    target.ivCheckedIn = null;
    target.ivNotCheckedIn = null;

    // Superclass fields are cleared last, after ActMain's own.
    super.unbind();
  }
}
