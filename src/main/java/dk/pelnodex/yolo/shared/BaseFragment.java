/*
 * Serves as the base for the app's fragments. onCreateView inflates a layout chosen from the class
 * name and binds the optional toolbar and title views with ButterKnife. Navigation goes through
 * the host when it implements FragmentNavigationCallback. The toolbar, title, back-icon and
 * restart helpers cast the host to BaseActivity and reuse its versions, so they need a
 * BaseActivity host. onStop unregisters any receiver a subclass left in broadcastReceiver and
 * hides the soft keyboard.
 */
package dk.pelnodex.yolo.shared;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import dk.pelnodex.yolo.R;

public abstract class BaseFragment extends Fragment {

    @Nullable
    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @Nullable
    @BindView(R.id.toolbarTitle)
    protected TextView customToolbarTitle;

    private FragmentNavigationCallback mFragmentNavigationCallback;
    /**
     * Set by subclasses that register a receiver; onStop unregisters it with the fragment's
     * context.
     */
    protected BroadcastReceiver broadcastReceiver;
    /**
     * Holds the last value given to setTitle, which getTitle returns.
     */
    private String title;

    /**
     * Returns the expected layout for this fragment, derived from the class name
     *
     * @return @LayoutRes, e.g., R.layout.frg_my_profile for FrgMyProfile
     */
    protected int getLayoutResource() {
        // Splits before each uppercase letter, drops the first word ("Frg") and prefixes "frg_".
        // For example, "FrgUserChatList" gives "frg_user_chat_list". getIdentifier returns 0 when
        // no such layout exists.
        String[] name = this.getClass().getSimpleName().split("(?=\\p{Upper})");
        String result = "frg_";
        for (int i = 1; i < name.length; i++) {
            result += name[i] + "_";
        }
        // Drops the trailing underscore. Each capital starts a word, so "FrgMyQRCode" gives
        // "frg_my_q_r_code", and a bare "Frg" gives "frg".
        result = result.substring(0, result.length() - 1);
        return getResources().getIdentifier(result.toLowerCase(), "layout", getActivity().getPackageName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A 0 from getLayoutResource means there is no matching layout, and inflate throws for it.
        View view = inflater.inflate(getLayoutResource(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStop() {
        if (getContext() != null && broadcastReceiver != null) {
            // Unregistering a receiver that is not registered throws, so any failure is caught and
            // only printed.
            try {
                getContext().unregisterReceiver(broadcastReceiver);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        // hideKeyboard reads both the host activity and the view, which are still present during
        // onStop.
        hideKeyboard();
        super.onStop();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Otherwise the callback stays null. The home button then falls back to default handling,
        // but pushFragment, replaceFragment and popFragment call it directly and need a host that
        // implements the interface.
        if (context instanceof FragmentNavigationCallback) {
            mFragmentNavigationCallback = (FragmentNavigationCallback) context;
        }
    }

    @Override
    public void setHasOptionsMenu(boolean hasMenu) {
        // Installs the fragment's own toolbar as the action bar first, so the host's menu lands in
        // it.
        if (toolbar != null) {
            ((BaseActivity)getActivity()).setSupportActionBar(toolbar);
        }

        super.setHasOptionsMenu(hasMenu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home pops this fragment off the host's stack instead of leaving the activity.
                if ( mFragmentNavigationCallback != null ){
                    mFragmentNavigationCallback.popFragment();
                    return true;
                }

                return super.onOptionsItemSelected(item);

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    protected void setTitle(String title) {
        // Stored before the view check, so getTitle works even without a custom title view.
        this.title = title;
        if (customToolbarTitle != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
            }

            customToolbarTitle.setText(yoString(title));
        } else {
            ((BaseActivity) getActivity()).setTitle(title);
        }
    }

    protected String getTitle() {
        return title;
    }

    /**
     * The fragment's view; throws when it has not been created yet or is already destroyed.
     */
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return view;
    }

    protected void showBackArrow() {
        setHasOptionsMenu(true);
        // With no toolbar of its own, the fragment changes the activity's action bar instead.
        if (toolbar != null) {
            ((BaseActivity)getActivity()).setSupportActionBar(toolbar);
            ((BaseActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((BaseActivity)getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back);
        } else {
            ((BaseActivity) getActivity()).showBackArrow();
        }
    }

    protected void showBackAsCloseWhite() {
        if (toolbar != null) {
            ((BaseActivity)getActivity()).setSupportActionBar(toolbar);
            ((BaseActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((BaseActivity)getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);
        }
        else {
            ((BaseActivity)getActivity()).showBackAsCloseWhite();
        }
    }

    protected void restartApp() {
        if (getActivity() != null){
            ((BaseActivity)getActivity()).restartApp();
        }
    }

    protected void pushFragment(Fragment frag) {
        mFragmentNavigationCallback.pushFragment(frag);
    }

    protected void replaceFragment(Fragment fragment) {
        mFragmentNavigationCallback.replaceFragment(fragment);
    }

    protected void popFragment() {
        mFragmentNavigationCallback.popFragment();
    }

    protected View getView(int viewId) {
        // Null before onCreateView has run or after the view is destroyed.
        if (getView() == null) return null;
        return getView().findViewById(viewId);
    }

    protected View getView(View parent, int viewId) {
        return parent.findViewById(viewId);
    }

    protected TextView getTextView(View parent, int viewId) {
        // A plain cast; an id that belongs to another view type throws ClassCastException.
        return (TextView)getView(parent, viewId);
    }

    protected TextView getTextView(int viewId) {
        return (TextView)getView(viewId);
    }

    protected ImageView getImageView(View parent, int viewId) {
        return (ImageView)getView(parent, viewId);
    }

    protected ImageView getImageView(int viewId) {
        return (ImageView)getView(viewId);
    }

    public String yoString(String in) {
        // Empty input returns at once; with no host activity the result is null.
        if (in.isEmpty()) return in;

        if (getActivity() != null){
            return ((BaseActivity)getActivity()).yoString(in);
        }
        else {
            return null;
        }
    }

    public void hideKeyboard() {
        // Needs an attached activity and a created view; if either is missing, this throws
        // NullPointerException.
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    public void showBlockUserAlert(String name)
    {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        builder.setTitle("Block user")
                .setMessage("Are you sure you want to block this user?")
                .setPositiveButton(android.R.string.yes, dialogClickListener)
                .setNegativeButton(android.R.string.no,  dialogClickListener)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }


    // region Fragment Navigation callback interface

    public interface FragmentNavigationCallback {
        /**
         * Host navigation contract; pushFragment, replaceFragment and popFragment above forward to
         * the first three methods.
         */
        void pushFragment(Fragment fragment);
        void replaceFragment(Fragment fragment);
        void popFragment();
        void clearBackStack();
    }

    // endregion

}
