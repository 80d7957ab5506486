/*
 * Shows a close button and a refresh button, and requests the "stickers" endpoint through
 * HttpUtils once on creation and again on each refresh tap. Only a JSON array response reaches the
 * overridden onSuccess, which logs each element; nothing is displayed or stored.
 */
package com.selsavik.android;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.selsavik.android.helper.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;

public class MoreStickerActivity extends Activity{
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_sticker);

        ImageButton closeButton = (ImageButton)findViewById(R.id.mCloseButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageButton refreshButton = (ImageButton)findViewById(R.id.mRefreshButton);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRefreshAction();
            }
        });

        showRefreshAction();

    }

    private void showRefreshAction() {
        // Each call starts a new request with no parameters, so every tap logs the list again.
        HttpUtils.get("stickers", null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray responseArray) {
                super.onSuccess(statusCode, headers, responseArray);
                // An element that is not a JSON object makes getJSONObject throw; its stack trace
                // prints and the loop moves on to the next element.
                for(int index=0;index<responseArray.length();index++) {
                    try {
                        Log.d("Sam", responseArray.getJSONObject(index).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
