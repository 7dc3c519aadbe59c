/*
 * Lets the user redeem a promo code in one of two ways: by typing it into five code boxes, or by
 * scanning a QR code with the back camera. Both paths call DataFetcherYO.getPromo with the current
 * user id. The typed path joins the five boxes once the last box gets a non-blank character, and
 * the scan path sends the first QR value the detector reports. A successful reply either shows a
 * fixed "only validated" text, or adds the returned coins through YoHelper and shows the server's
 * message; any error shows a fixed dialog. Each of these dialogs can only be closed by its button,
 * which navigates back.
 */
package dk.pelnodex.yolo.tokens;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.android.volley.ResponseListener;
import com.android.volley.VolleyError;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import dk.pelnodex.yolo.R;
import dk.pelnodex.yolo.YoHelper;
import dk.pelnodex.yolo.shared.BaseActivity;

import java.io.IOException;

import json.DataFetcherYO;
import json.yosPromo.YOYosPromo;

public class ActRedeem extends BaseActivity {

    // Request codes
    public static final int PERMISSION_REQUEST = 1002;

    /**
     * The five boxes in reading order. Each box's listeners reach the next box (on input) or the
     * previous box (on delete), so their order here is the order of the code.
     */
    private EditText redeem_code_1, redeem_code_2, redeem_code_3, redeem_code_4, redeem_code_5;
    private ImageButton qr_scanner;
    private SurfaceView qrPreview;
    /**
     * True while the QR preview is open. The qr_scanner button flips it, and only the open branch
     * builds cameraSource, so the close branch always has one to release.
     */
    private Boolean shown = false;
    /**
     * Rebuilt each time the preview opens, together with cameraSource, and fed by that camera
     * source's frames.
     */
    private BarcodeDetector barcodeDetector;
    private CameraSource cameraSource;
    /**
     * Looked up again in each send method before it is shown, and hidden when a reply arrives.
     */
    private ProgressBar pb;

    @Override
    protected int getLayoutViewResId() {
        // Layout resource for this screen; the view ids looked up below must exist in it.
        return R.layout.act_redeem;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBackArrow();
        // The code boxes are wired before the scanner. The scanner's close branch moves focus to
        // redeem_code_1, so the boxes must be set up by then.
        initRedeemCode();
        initQRScan();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cameraSource stays null if the preview was never opened, hence the guard. A source that
        // was only stopped after a reply is released here.
        if (cameraSource != null) cameraSource.release();
    }

    private void initQRScan() {
        qrPreview = (SurfaceView) findViewById(R.id.qrPreview);

        qr_scanner = (ImageButton) findViewById(R.id.qr_scanner);
        qr_scanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the preview: release the camera, hide the surface and return the user to
                // the first code box with the keyboard toggled.
                if (shown) {
                    shown = false;
                    cameraSource.release();
                    qrPreview.setVisibility(View.GONE);
                    redeem_code_1.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                } else {
                    // The permission request is asynchronous, and this branch does not wait for
                    // it. The preview is built either way, and surfaceCreated checks the
                    // permission again before starting the camera.
                    int permission_check = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
                    if (permission_check != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ActRedeem.this, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST);
                    }
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard's current visibility rather than setting
                    // it, so its effect depends on whether the keyboard was open.
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    shown = true;
                    qrPreview.setVisibility(View.VISIBLE);
                    // Puts this surface above the window's other surfaces so the camera preview is
                    // not hidden behind them.
                    qrPreview.setZOrderMediaOverlay(true);
                    // Limits detection to QR codes, so other barcode formats in view never reach
                    // receiveDetections.
                    barcodeDetector = new BarcodeDetector.Builder(getApplicationContext())
                            .setBarcodeFormats(Barcode.QR_CODE)
                            .build();
                    // Back camera at 24 fps with autofocus. 660x920 is only a requested size;
                    // CameraSource picks the closest size the device supports.
                    cameraSource = new CameraSource.Builder(getApplicationContext(), barcodeDetector)
                            .setFacing(CameraSource.CAMERA_FACING_BACK)
                            .setRequestedFps(24.0f)
                            .setAutoFocusEnabled(true)
                            .setRequestedPreviewSize(660, 920)
                            .build();
                    // The camera is started from here rather than right after building it, because
                    // CameraSource.start needs a surface that already exists.
                    qrPreview.getHolder().addCallback(new SurfaceHolder.Callback() {
                        @Override
                        public void surfaceCreated(SurfaceHolder holder) {
                            qrPreview.invalidate();
                            qrPreview.setWillNotDraw(false);
                            int permission_check = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
                            // CameraSource.start requires the camera permission, so it is only
                            // called once the permission is granted. Otherwise the preview stays
                            // visible but receives no frames.
                            if (permission_check == PackageManager.PERMISSION_GRANTED) {
                                try {
                                    cameraSource.start(qrPreview.getHolder());
                                } catch (IOException e) {
                                    // A start failure is only printed; no frames then reach the
                                    // detector, and nothing is sent.
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                            qrPreview.invalidate();
                            qrPreview.setWillNotDraw(false);
                        }

                        @Override
                        public void surfaceDestroyed(SurfaceHolder holder) {
                        }
                    });
                    barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
                        // Belongs to this processor instance. A new processor is made on each
                        // opening, so at most one code is sent per opening of the preview.
                        private boolean sent;

                        @Override
                        public void release() {
                        }

                        @Override
                        public void receiveDetections(Detector.Detections<Barcode> detections) {
                            // Detections arrive on the detector's worker thread, not the UI
                            // thread. The array is final so the lambda below can read it after
                            // this method returns.
                            final SparseArray<Barcode> barcodes = detections.getDetectedItems();
                            // Only the first frame that shows a code vibrates for 1000 ms and
                            // sends it; later frames wait for the response to stop the camera.
                            if (barcodes.size() > 0 && !sent) {
                                sent = true;
                                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                vibrator.vibrate(1000);
                                // The request and its UI work run on the UI thread. If a frame
                                // holds several codes, only the one at index 0 of the SparseArray
                                // is sent.
                                runOnUiThread(() -> sendQRRedemption(barcodes.valueAt(0).displayValue));
                            }
                        }
                    });
                }
            }
        });


    }

    private void initRedeemCode() {

        redeem_code_1 = (EditText) findViewById(R.id.redeem_code_1);
        // Each box clears its old character when it gains focus, so typing replaces rather than
        // appends. The setText("") fires the text watcher with empty text, which the length guard
        // ignores.
        redeem_code_1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View mView, boolean hasfocus) {
                if (hasfocus) {
                    redeem_code_1.setBackground(getResources().getDrawable(R.drawable.code_digit_focused));
                    if (redeem_code_1.getText().length() > 0)
                        redeem_code_1.setText("");
                } else {
                    redeem_code_1.setBackground(getResources().getDrawable(R.drawable.code_digit));
                }
            }
        });
        // Auto-advance for box 1. A space or newline as the first character is wiped and focus
        // stays here; any other character moves focus to box 2. Example: typing "7" gives length 1
        // and c = '7', so focus goes to box 2, whose focus listener then clears any old character
        // there.
        redeem_code_1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (redeem_code_1.getText().length() > 0) {
                    // s is the box's new text, so index 0 is safe only because of the length check
                    // above.
                    char c = s.charAt(0);
                    if (c == ' ' || c == '\n') {
                        redeem_code_1.setText("");
                        redeem_code_1.requestFocus();
                    } else {
                        redeem_code_2.requestFocus();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        redeem_code_2 = (EditText) findViewById(R.id.redeem_code_2);
        redeem_code_2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View mView, boolean hasfocus) {
                if (hasfocus) {
                    redeem_code_2.setBackground(getResources().getDrawable(R.drawable.code_digit_focused));
                    if (redeem_code_2.getText().length() > 0)
                        redeem_code_2.setText("");
                } else {
                    redeem_code_2.setBackground(getResources().getDrawable(R.drawable.code_digit));
                }
            }
        });
        redeem_code_2.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (redeem_code_2.getText().length() > 0) {
                    char c = s.charAt(0);
                    if (c == ' ' || c == '\n') {
                        redeem_code_2.setText("");
                        redeem_code_2.requestFocus();
                    } else {
                        redeem_code_3.requestFocus();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Delete in box 2 moves focus back to box 1, and box 1's focus listener then clears it.
        // Box 1 has no such listener, since there is no box before it.
        redeem_code_2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DEL: {
                            redeem_code_1.requestFocus();
                        }
                    }
                }
                // Returning false leaves the key unconsumed, so the EditText's own delete handling
                // still runs.
                return false;
            }
        });

        redeem_code_3 = (EditText) findViewById(R.id.redeem_code_3);
        redeem_code_3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View mView, boolean hasfocus) {
                if (hasfocus) {
                    redeem_code_3.setBackground(getResources().getDrawable(R.drawable.code_digit_focused));
                    if (redeem_code_3.getText().length() > 0)
                        redeem_code_3.setText("");
                } else {
                    redeem_code_3.setBackground(getResources().getDrawable(R.drawable.code_digit));
                }
            }
        });
        redeem_code_3.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (redeem_code_3.getText().length() > 0) {
                    char c = s.charAt(0);
                    if (c == ' ' || c == '\n') {
                        redeem_code_3.setText("");
                        redeem_code_3.requestFocus();
                    } else {
                        redeem_code_4.requestFocus();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Same back-step as box 2: delete moves to box 2, which clears itself on gaining focus.
        redeem_code_3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DEL: {
                            redeem_code_2.requestFocus();
                        }
                    }
                }
                return false;
            }
        });

        redeem_code_4 = (EditText) findViewById(R.id.redeem_code_4);
        redeem_code_4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View mView, boolean hasfocus) {
                if (hasfocus) {
                    redeem_code_4.setBackground(getResources().getDrawable(R.drawable.code_digit_focused));
                    if (redeem_code_4.getText().length() > 0)
                        redeem_code_4.setText("");
                } else {
                    redeem_code_4.setBackground(getResources().getDrawable(R.drawable.code_digit));
                }
            }
        });
        redeem_code_4.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (redeem_code_4.getText().length() > 0) {
                    char c = s.charAt(0);
                    if (c == ' ' || c == '\n') {
                        redeem_code_4.setText("");
                        redeem_code_4.requestFocus();
                    } else {
                        redeem_code_5.requestFocus();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Same back-step: delete moves to box 3, which clears itself on gaining focus.
        redeem_code_4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DEL: {
                            redeem_code_3.requestFocus();
                        }
                    }
                }
                return false;
            }
        });

        redeem_code_5 = (EditText) findViewById(R.id.redeem_code_5);
        redeem_code_5.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View mView, boolean hasfocus) {
                if (hasfocus) {
                    redeem_code_5.setBackground(getResources().getDrawable(R.drawable.code_digit_focused));
                    if (redeem_code_5.getText().length() > 0)
                        redeem_code_5.setText("");
                } else {
                    redeem_code_5.setBackground(getResources().getDrawable(R.drawable.code_digit));
                }
            }
        });
        // The last box does not advance. A non-blank first character toggles the keyboard and
        // immediately sends all five boxes, so redemption starts as soon as this box is filled.
        redeem_code_5.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (redeem_code_5.getText().length() > 0) {
                    char c = s.charAt(0);
                    if (c == ' ' || c == '\n') {
                        redeem_code_5.setText("");
                        redeem_code_5.requestFocus();
                    } else {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                        sendCodeRedemption();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Same back-step: delete moves to box 4, which clears itself on gaining focus.
        redeem_code_5.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DEL: {
                            redeem_code_4.requestFocus();
                        }
                    }
                }
                return false;
            }
        });

        // The screen opens with box 1 focused and the keyboard toggled, ready for the first
        // character.
        redeem_code_1.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

    }

    /**
     * Sends the typed code. The reply either shows a fixed text, or adds coins and shows the
     * server text; an error shows the no-code dialog.
     */
    private void sendCodeRedemption() {
        pb = (ProgressBar) findViewById(R.id.progressBarRedeem);
        pb.setVisibility(View.VISIBLE);
        // The code is the plain concatenation of the five boxes. Boxes A, B, C, D, E give "ABCDE";
        // an empty box adds nothing, so with box 3 empty the query is "ABDE".
        String query = String.format("%s%s%s%s%s", redeem_code_1.getText(), redeem_code_2.getText(), redeem_code_3.getText(), redeem_code_4.getText(), redeem_code_5.getText());
        DataFetcherYO.getPromo(
                YoHelper.getUserId(),
                query,
                false,
                new ResponseListener<YOYosPromo>() {
                    @Override
                    public void onResponse(YOYosPromo response) {
                        pb.setVisibility(View.GONE);
                        // When the server reports the code as only validated, no coins are added
                        // and a fixed local string replaces the server message.
                        if (response.getResultData().getPromoCodeRedeem().getOnlyValidated())
                            showAlertDialog(getString(R.string.onlyvalidated));
                        else {
                            // Coins are credited locally before the dialog appears, using the
                            // amount from the reply.
                            YoHelper.addTokens(response.getResultData().getPromoCodeRedeem().getCoins());
                            showAlertDialog(response.getResultData().getPromoCodeRedeem().getMessage());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Any Volley error, whether network failure or an error status, leads to
                        // the same fixed dialog.
                        showAlertDialogNoCodeFound();
                    }
                });
    }

    /**
     * Same request and reply handling as the typed path, but the sent code is the raw QR display
     * value, and the camera is stopped on either outcome.
     */
    private void sendQRRedemption(String qrString) {
        pb = (ProgressBar) findViewById(R.id.progressBarRedeem);
        pb.setVisibility(View.VISIBLE);
        DataFetcherYO.getPromo(
                YoHelper.getUserId(),
                qrString,
                false,
                new ResponseListener<YOYosPromo>() {
                    @Override
                    public void onResponse(YOYosPromo response) {
                        // stop() halts frames but keeps the camera source, so the later release()
                        // in the close branch or in onDestroy still has an object to act on.
                        cameraSource.stop();
                        qrPreview.setVisibility(View.GONE);
                        pb.setVisibility(View.GONE);
                        if (response.getResultData().getPromoCodeRedeem().getOnlyValidated())
                            showAlertDialog(getString(R.string.onlyvalidated));
                        else {
                            YoHelper.addTokens(response.getResultData().getPromoCodeRedeem().getCoins());
                            showAlertDialog(response.getResultData().getPromoCodeRedeem().getMessage());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // The error path also stops the camera and hides the preview before
                        // showing the no-code dialog.
                        cameraSource.stop();
                        qrPreview.setVisibility(View.GONE);
                        showAlertDialogNoCodeFound();
                    }
                });
    }

    /**
     * setCancelable(false) means the dialog can only be left through its button, whose handler
     * calls onBackPressed to leave this screen after any result.
     */
    private void showAlertDialog(String message) {
        new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setTitle(R.string.title_redeem_code)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.action_got_it, (mDialog, mWhich) -> onBackPressed())
                .show();
    }

    /**
     * Shown for every request error from either path, with a fixed message resource instead of
     * server text; like showAlertDialog, it can only be closed by its button, which navigates
     * back.
     */
    private void showAlertDialogNoCodeFound() {
        new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setTitle(R.string.title_redeem_code)
                .setMessage(R.string.couldnt_find_server)
                .setCancelable(false)
                .setPositiveButton(R.string.action_got_it, (mDialog, mWhich) -> onBackPressed())
                .show();
    }

}
