/*
 * Shows the manual screen that MainActivity starts on first launch; the earn-coins text and the
 * skip button share one FinishClickListener built with this activity.
 */
package com.ixletro.rewards.app;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ManualActivity extends ActionBarActivity {
    private TextView earnCoinsView;
    private RelativeLayout skipButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_manual);

        earnCoinsView = (TextView) findViewById(R.id.earn_coins);
        skipButton = (RelativeLayout) findViewById(R.id.skip_btn);

        earnCoinsView.setOnClickListener(clickListener);
        skipButton.setOnClickListener(clickListener);

    }

    /**
     * Created as a field initializer, before onCreate runs, so it is already set when onCreate
     * attaches it to both views.
     */
    private View.OnClickListener clickListener = new FinishClickListener(this);

}
