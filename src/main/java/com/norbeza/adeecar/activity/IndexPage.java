/*
 * An activity that only registers itself with the shared ExampleApplication instance when created,
 * without setting any layout.
 */
package com.norbeza.adeecar.activity;

import android.app.Activity;
import android.os.Bundle;

import com.norbeza.adeecar.application.ExampleApplication;

public class IndexPage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExampleApplication.getInstance().addActivity(IndexPage.this);
    }

    private void initView() {
    }

}
