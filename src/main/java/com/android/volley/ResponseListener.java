package com.android.volley;

/**
 * One object that receives both the reply and the error of a request.
 */
public abstract class ResponseListener<T> implements Response.Listener<T>, Response.ErrorListener {
}
