/*
 * Fills BaseActivity's toolbar and customToolbarTitle from a root view, using optional lookups so
 * a layout without either id leaves that field null. The one-argument constructor searches the
 * window's decor view. unbind clears both fields and the target reference, and a second call
 * throws IllegalStateException.
 */
package dk.pelnodex.yolo.shared;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dk.pelnodex.yolo.R;

public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.customToolbarTitle = Utils.findOptionalViewAsType(source, R.id.toolbarTitle, "field 'customToolbarTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.customToolbarTitle = null;
  }
}
