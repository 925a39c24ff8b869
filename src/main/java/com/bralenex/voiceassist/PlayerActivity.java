package com.bralenex.voiceassist;

import android.app.Activity;
import android.os.Bundle;
import com.bralenex.voiceassist.ui22.GoogleSurfaces;

/** Player screen: inflates the player layout, then restyles it with glass surfaces. */
public class PlayerActivity extends Activity {
    @Override protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.player);
        GoogleSurfaces.player(this);
    }
}
