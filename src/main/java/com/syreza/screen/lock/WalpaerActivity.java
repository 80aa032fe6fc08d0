package com.syreza.screen.lock;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.syreza.combination.screen.lock.free.R;

/**
 * Lock background picker. A tap on one of bg1 to bg9 stores its number as "selecttheme" in
 * "SettingPreference", where StartActivity reads it, and closes the picker.
 */
public class WalpaerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walpaer);
    }

    /**
     * Set as android:onClick on each image; its tag holds the number.
     */
    public void selectTheme(View view) {
        getSharedPreferences("SettingPreference", Context.MODE_PRIVATE).edit()
                .putInt("selecttheme", Integer.parseInt((String) view.getTag())).commit();
        finish();
    }
}
