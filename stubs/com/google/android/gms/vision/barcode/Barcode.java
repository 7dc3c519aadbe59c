// Stand-in for Play services vision's Barcode (com.google.android.gms.vision.barcode).
package com.google.android.gms.vision.barcode;

public class Barcode {

    public static final int QR_CODE = 256;

    /** The decoded content. */
    public String displayValue;

    Barcode(String displayValue) {
        this.displayValue = displayValue;
    }
}
