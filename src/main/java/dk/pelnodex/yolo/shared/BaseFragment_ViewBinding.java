/*
 * Fills BaseFragment's toolbar and customToolbarTitle from the view passed in, typically the one
 * inflated in onCreateView. Optional lookups leave a field null when its id is absent. unbind
 * nulls both fields and the target, and throws IllegalStateException if called again.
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

public class BaseFragment_ViewBinding implements Unbinder {
  private BaseFragment target;

  @UiThread
  public BaseFragment_ViewBinding(BaseFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.customToolbarTitle = Utils.findOptionalViewAsType(source, R.id.toolbarTitle, "field 'customToolbarTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.customToolbarTitle = null;
  }
}
