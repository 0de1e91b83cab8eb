package com.bravelix.taoapp;

import static org.junit.Assert.assertNotNull;

import com.bravelix.taoapp.activity.MainActivity;

import org.junit.Test;

public class StartTest extends AppTestBase {
    @Test
    public void splashOpensMainScreen() {
        MainActivity main = startApp();
        assertNotNull(main.findViewById(R.id.vTabMain));
    }
}
