package cas.capitan.slots;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import b.q;
import b.w;
import b.z;

import cas.capitan.slots.prefs.DeviceInfo;
import cas.capitan.slots.prefs.UserPrefs;

import java.io.IOException;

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
        com.a.a.c_2.a(this)
                .a(Integer.valueOf(R.drawable.load))
                .a(splashImage);
        if (DeviceInfo.isBlank(UserPrefs.getInstance().getToken())) {
            new FetchTask().execute();
        } else {
            startActivity(new Intent(SplashScreenActivity.this, OnlineRatingActivity.class));
            finish();
        }
    }

    private class FetchTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            try {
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
                new FetchTask().execute();
            }
        }

        protected String fetchData(Void... params) {
            w client = new w();
            q.a_2 formBuilder = new q.a_2()
                    .a("country", DeviceInfo.getSimCountry(SplashScreenActivity.this))
                    .a("language", DeviceInfo.getCountry2())
                    .a("device", DeviceInfo.getDeviceName());
            z request = new z.a_2()
                    .a("https://slots-server.example/fornew")
                    .a(formBuilder.a())
                    .a();
            String resp = null;
            try {
                resp = client.a(request).a().e().d();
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
