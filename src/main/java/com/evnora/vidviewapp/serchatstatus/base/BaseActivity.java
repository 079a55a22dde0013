package com.evnora.vidviewapp.serchatstatus.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Screen base: sets the layout from getLayoutId() as content, then calls setupViews().
 */
public abstract class BaseActivity extends AppCompatActivity {

    public abstract int getLayoutId();

    public abstract void setupViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupViews runs after setContentView, so subclasses can call findViewById inside it.
        setContentView(getLayoutId());
        setupViews();
    }
}
