/*
 * Binds ActProfile's tvLiked and rootLayout from a root view and clears them on unbind, on top of
 * the base activity's bindings. A missing or wrongly typed view makes the lookup fail with the
 * field name in the message.
 */
package dk.pelnodex.yolo.profile;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import dk.pelnodex.yolo.R;
import dk.pelnodex.yolo.shared.BaseActivity_ViewBinding;

import velrolor.views.IDTextView;

public class ActProfile_ViewBinding extends BaseActivity_ViewBinding {
  private ActProfile target;

  @UiThread
  public ActProfile_ViewBinding(ActProfile target) {
    // With no root given, the window's decor view serves as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActProfile_ViewBinding(ActProfile target, View source) {
    super(target, source);

    this.target = target;

    target.tvLiked = Utils.findRequiredViewAsType(source, R.id.tvLiked, "field 'tvLiked'", IDTextView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ActProfile target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLiked = null;
    target.rootLayout = null;

    super.unbind();
  }
}
