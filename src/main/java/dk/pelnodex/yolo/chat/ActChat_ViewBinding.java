/*
 * Binds the chat screen's views from a layout root into ActChat's fields and wires six click
 * handlers to ActChat methods, on top of what BaseActivity_ViewBinding binds. Every lookup is
 * required, so the constructor must run once the activity's layout is in place. unbind reverses
 * the work in three steps: it nulls every field, removes the listeners from the views kept in the
 * view2131296518-style fields, and lets the base class release its own bindings. A binding can be
 * unbound once only.
 */
package dk.pelnodex.yolo.chat;

import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import dk.pelnodex.yolo.R;
import dk.pelnodex.yolo.shared.BaseActivity_ViewBinding;

import velrolor.views.IDEditText;
import velrolor.views.IDTextView;

public class ActChat_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Holds the activity between binding and unbind. A null here marks a binding that is already
   * cleared, and unbind checks for it.
   */
  private ActChat target;

  /**
   * Kept only so unbind can remove the photo button's click listener. The other five view fields
   * below do the same for their own buttons.
   */
  private View view2131296518;

  private View view2131296475;

  private View view2131296461;

  private View view2131296571;

  private View view2131296455;

  private View view2131296572;

  @UiThread
  public ActChat_ViewBinding(ActChat target) {
    // Uses the window's decor view as the search root, so any view in the activity's window can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActChat_ViewBinding(final ActChat target, View source) {
    // The base class binds its fields first, so they are ready before the chat-specific ones are
    // added.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another class. The quoted
    // text names the field in that error message.
    target.tvYouMatched = Utils.findRequiredViewAsType(source, R.id.tvYouMatched, "field 'tvYouMatched'", IDTextView.class);
    target.tvMatchMessageTitle = Utils.findRequiredViewAsType(source, R.id.tvMatchMessageTitle, "field 'tvMatchMessageTitle'", IDTextView.class);
    target.tvMatchMessage = Utils.findRequiredViewAsType(source, R.id.tvMatchMessage, "field 'tvMatchMessage'", IDTextView.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScroll, "field 'nestedScrollView'", NestedScrollView.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBar'", AppBarLayout.class);
    View view;
    // For clickable views the lookup and the cast are separate steps, so the same View can be
    // stored for unbind and also given a listener.
    view = Utils.findRequiredView(source, R.id.photo_button, "field 'photoButton' and method 'onPhotoButtonClicked'");
    target.photoButton = Utils.castView(view, R.id.photo_button, "field 'photoButton'", ImageView.class);
    view2131296518 = view;
    // DebouncingOnClickListener ignores clicks until a reset it posts to the main thread has run.
    // Taps landing at nearly the same moment therefore trigger one handler only.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhotoButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.location_button, "field 'locationButton' and method 'onLocationButtonClicked'");
    target.locationButton = Utils.castView(view, R.id.location_button, "field 'locationButton'", ImageView.class);
    view2131296475 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocationButtonClicked();
      }
    });
    target.textInputField = Utils.findRequiredViewAsType(source, R.id.textInputField, "field 'textInputField'", IDEditText.class);
    target.gameOverViewCountdown = Utils.findRequiredViewAsType(source, R.id.game_over_view_countdown, "field 'gameOverViewCountdown'", TextView.class);
    target.gameOverViewTextTitle = Utils.findRequiredViewAsType(source, R.id.game_over_view_text_title, "field 'gameOverViewTextTitle'", TextView.class);
    target.backgroundImage = Utils.findRequiredViewAsType(source, R.id.chat_background, "field 'backgroundImage'", ImageView.class);
    target.tvOtherProfileText = Utils.findRequiredViewAsType(source, R.id.tvOtherProfileText, "field 'tvOtherProfileText'", IDTextView.class);
    // The cast requires the layout to use CircleImageView for this id, not a plain ImageView.
    view = Utils.findRequiredView(source, R.id.ivOtherProfilePicture, "field 'ivOtherProfilePicture' and method 'onOtherProfilePictureClicked'");
    target.ivOtherProfilePicture = Utils.castView(view, R.id.ivOtherProfilePicture, "field 'ivOtherProfilePicture'", CircleImageView.class);
    view2131296461 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOtherProfilePictureClicked();
      }
    });
    target.vNoMessages = Utils.findRequiredViewAsType(source, R.id.vNoMessages, "field 'vNoMessages'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.sendButton, "field 'sendButton' and method 'onSendClicked'");
    target.sendButton = Utils.castView(view, R.id.sendButton, "field 'sendButton'", ImageView.class);
    view2131296571 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendClicked();
      }
    });
    // The layout ids here and for ptrContainer differ from the field names. The ids, not the field
    // names, decide which views are bound.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'recyclerView'", RecyclerView.class);
    target.ptrContainer = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'ptrContainer'", SwipeRefreshLayout.class);
    target.inputView = Utils.findRequiredViewAsType(source, R.id.inputView, "field 'inputView'", ConstraintLayout.class);
    target.gameOverViewText = Utils.findRequiredViewAsType(source, R.id.game_over_view_text, "field 'gameOverViewText'", IDTextView.class);
    target.gameOverUserCheckedOut = Utils.findRequiredViewAsType(source, R.id.game_over_user_checked_out, "field 'gameOverUserCheckedOut'", IDTextView.class);
    target.btnAddMoreTime = Utils.findRequiredViewAsType(source, R.id.btnAddMoreTime, "field 'btnAddMoreTime'", IDTextView.class);
    target.gameOverView = Utils.findRequiredViewAsType(source, R.id.game_over_view, "field 'gameOverView'", RelativeLayout.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    // Bound as a plain ViewGroup, so any container class in the layout satisfies the cast.
    target.inputViewContainer = Utils.findRequiredViewAsType(source, R.id.inputViewContainer, "field 'inputViewContainer'", ViewGroup.class);
    target.locationBottomSheet = Utils.findRequiredViewAsType(source, R.id.locationBottomSheet, "field 'locationBottomSheet'", CardView.class);
    target.ivLocationToSend = Utils.findRequiredViewAsType(source, R.id.ivLocationToSend, "field 'ivLocationToSend'", ImageView.class);
    target.cardLocation = Utils.findRequiredViewAsType(source, R.id.cardLocation, "field 'cardLocation'", CardView.class);
    view = Utils.findRequiredView(source, R.id.ivCancelLocation, "field 'ivCancelLocation' and method 'onIvCancelLocationClicked'");
    target.ivCancelLocation = Utils.castView(view, R.id.ivCancelLocation, "field 'ivCancelLocation'", ImageView.class);
    view2131296455 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvCancelLocationClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.sendLocationButton, "field 'sendLocationButton' and method 'onSendLocationButtonClicked'");
    target.sendLocationButton = Utils.castView(view, R.id.sendLocationButton, "field 'sendLocationButton'", ImageView.class);
    view2131296572 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendLocationButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ActChat target = this.target;
    // A second unbind throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding already counts as released if a later step fails.
    this.target = null;

    // Nulling the fields lets the activity drop its references to the views after unbinding.
    target.tvYouMatched = null;
    target.tvMatchMessageTitle = null;
    target.tvMatchMessage = null;
    target.nestedScrollView = null;
    target.appBar = null;
    target.photoButton = null;
    target.locationButton = null;
    target.textInputField = null;
    target.gameOverViewCountdown = null;
    target.gameOverViewTextTitle = null;
    target.backgroundImage = null;
    target.tvOtherProfileText = null;
    target.ivOtherProfilePicture = null;
    target.vNoMessages = null;
    target.sendButton = null;
    target.recyclerView = null;
    target.ptrContainer = null;
    target.inputView = null;
    target.gameOverViewText = null;
    target.gameOverUserCheckedOut = null;
    target.btnAddMoreTime = null;
    target.gameOverView = null;
    target.container = null;
    target.inputViewContainer = null;
    target.locationBottomSheet = null;
    target.ivLocationToSend = null;
    target.cardLocation = null;
    target.ivCancelLocation = null;
    target.sendLocationButton = null;

    // Each anonymous listener holds the activity. Removing them stops the views from keeping the
    // activity reachable.
    view2131296518.setOnClickListener(null);
    view2131296518 = null;
    view2131296475.setOnClickListener(null);
    view2131296475 = null;
    view2131296461.setOnClickListener(null);
    view2131296461 = null;
    view2131296571.setOnClickListener(null);
    view2131296571 = null;
    view2131296455.setOnClickListener(null);
    view2131296455 = null;
    view2131296572.setOnClickListener(null);
    view2131296572 = null;

    // Base bindings are released last, the reverse of the constructor, which binds them first.
    super.unbind();
  }
}
