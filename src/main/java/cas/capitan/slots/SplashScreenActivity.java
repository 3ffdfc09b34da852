/*
 * Picks the startup route. When a token is already stored, it goes straight to the web screen.
 * Otherwise it registers by posting the SIM country, locale and device name to a server. It stores
 * the returned "data" field as the token and then opens the web screen. Any failure, such as no
 * response, malformed JSON or a missing field, shows the no-connection text and starts a new
 * request at once. This repeats until one succeeds.
 */
package cas.capitan.slots;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cas.capitan.slots.prefs.DeviceInfo;
import cas.capitan.slots.prefs.UserPrefs;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends AppCompatActivity {

    TextView noConnectionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ImageView splashImage = findViewById(R.id.loading);
        noConnectionView = findViewById(R.id.no_conection);
        splashImage.setImageResource(R.drawable.load);
        if (DeviceInfo.isBlank(UserPrefs.getInstance().getToken())) {
            new FetchTask().execute();
        } else {
            startActivity(new Intent(SplashScreenActivity.this, OnlineRatingActivity.class));
            finish();
        }
    }

    /**
     * The network request runs in doInBackground, and onPostExecute handles the result on the main
     * thread.
     */
    private class FetchTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            try {
                // When the request failed, data is null and the constructor throws. The catch of
                // any Exception turns that into the retry path, the same as malformed or
                // field-less JSON.
                JSONObject json = new JSONObject(data);
                if (json.has("data")) {
                    data = json.getString("data");
                    UserPrefs.getInstance().setToken(data);
                    startActivity(new Intent(SplashScreenActivity.this, OnlineRatingActivity.class));
                    finish();
                } else {
                    throw new JSONException("No data in " + data);
                }
            } catch (Exception e) {
                e.printStackTrace();
                noConnectionView.setVisibility(View.VISIBLE);
                // The retry has no delay or limit, so requests repeat back to back while the
                // server cannot be reached.
                new FetchTask().execute();
            }
        }

        /**
         * Posts the three device fields and returns the response body, or null when the request
         * throws an IOException.
         */
        protected String fetchData(Void... params) {
            OkHttpClient client = new OkHttpClient();
            FormBody.Builder formBuilder = new FormBody.Builder()
                    .add("country", DeviceInfo.getSimCountry(SplashScreenActivity.this))
                    .add("language", DeviceInfo.getLocaleCountry())
                    .add("device", DeviceInfo.getDeviceName());
            Request request = new Request.Builder()
                    .url("https://slots-server.example/fornew")
                    .post(formBuilder.build())
                    .build();
            String resp = null;
            try {
                resp = client.newCall(request).execute().body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return resp;
        }

        @Override
        protected String doInBackground(Void... params) {
            return fetchData(params);
        }

    }
}
