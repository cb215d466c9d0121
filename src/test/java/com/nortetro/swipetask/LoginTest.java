package com.nortetro.swipetask;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    @Test
    public void crewLandsOnMainActivity() {
        Activity main = loginAs("crew1", "crew123");
        assertTrue(main instanceof MainActivity);
    }
}
