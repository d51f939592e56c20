/*
 * A Volley request that posts a string map as form fields and parses the reply body as a single
 * JSON object. Volley calls getParams to build the body and parseNetworkResponse to turn the bytes
 * into a JSONObject, then calls deliverResponse to pass the result to the listener. Failures in
 * decoding or parsing reach the error listener as a ParseError.
 */
package com.talsalia.yiqitong.fxnet;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * POST 请求：以表单字段提交 map，返回 JSONObject
 */
public class NormalPostRequest extends Request<JSONObject> {

    private final Map<String, String> mMap;
    private final Response.Listener<JSONObject> mListener;

    public NormalPostRequest(String url, Map<String, String> map, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mMap = map;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // The map is handed over as given; Volley does the form encoding.
        return mMap;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header. Volley's parser falls back to
            // ISO-8859-1 when the header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // A body that is not a JSON object, such as a top-level array, throws JSONException
            // and becomes a ParseError.
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        mListener.onResponse(response);
    }
}
