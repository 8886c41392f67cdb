/*
 * Builds a settings screen whose sizes are percentages of the display, and keeps two stored
 * preferences, a notifications flag and a text size. onCreate first measures the screen, then lays
 * out the top bar (doTopMenu), then loads the views and their saved values (loadViews), and only
 * then attaches listeners (initializeEvents). Because of this order, filling the toggle and seek
 * bar from storage triggers no listener. Afterwards each user change writes straight back to
 * shared preferences through Globals as a string, "1"/"0" or the progress number.
 */
package aen.whitebeard.me.aen;

import aen.whitebeard.me.aen.Config.Configuration;
import aen.whitebeard.me.aen.Config.Globals;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

public class SettingsActivity  extends Activity {

    /**
     * Display size in pixels, measured in onCreate; every layout calculation below divides it by
     * 100, so the other setup methods must run after it is set.
     */
    int screenWidth ;
    int screenHeight ;

    RelativeLayout topMenuLayout ;


    SeekBar sizeSeekBar;
    ToggleButton notificationsToggleButton;

    TextView fontSizeTextView;
    TextView sampleTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Slides this screen up over an unchanged previous screen; onBackPressed plays the
        // reverse.
        overridePendingTransition(R.anim.activity_slide_up ,R.anim.no_change);
        this.setContentView(R.layout.activity_settings_layout);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        // Order matters: loadViews assigns sizeSeekBar and notificationsToggleButton, which
        // initializeEvents needs to be non-null, and loading values before listeners exist keeps
        // the load from re-saving them.
        doTopMenu();
        loadViews();
        initializeEvents();

    }

    void doTopMenu()
    {
        // Top bar is 10% of screen height with integer truncation, e.g. 1920 px gives 192 px.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth , (screenHeight*10/100) );
        layoutParams.topMargin = 0;
        topMenuLayout = (RelativeLayout)findViewById(R.id.topMenuLayout);
        topMenuLayout.setGravity(Gravity.CENTER_VERTICAL);
        topMenuLayout.setLayoutParams(layoutParams);


        ImageView AENLogoImageView = (ImageView)findViewById(R.id.AENLogoImageView);
        RelativeLayout.LayoutParams logoImageViewLayoutParams = (RelativeLayout.LayoutParams)AENLogoImageView.getLayoutParams();
        // Logo takes 70% of the width, e.g. 1080 px gives 756 px.
        logoImageViewLayoutParams.width = (screenWidth*70/100);
        AENLogoImageView.setLayoutParams(logoImageViewLayoutParams);

        AENLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        Button leftMenuImageButton = (Button)findViewById(R.id.leftMenuImageButton);
        RelativeLayout.LayoutParams leftMenuLayoutParams = (RelativeLayout.LayoutParams)leftMenuImageButton.getLayoutParams();
        leftMenuLayoutParams.leftMargin = (screenWidth*3/100);
        // Square button half the bar height: with 1920 px, 192 * 50 / 100 = 96 px; the left margin
        // is 1080 * 3 / 100 = 32 px.
        leftMenuLayoutParams.height = (((screenHeight*10/100)*50)/100); //50% of top layout
        leftMenuLayoutParams.width = (((screenHeight*10/100)*50)/100);
        leftMenuImageButton.setLayoutParams(leftMenuLayoutParams);

        leftMenuImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();

            }
        });
    }

    void loadViews()
    {
        RelativeLayout fontSizeLayout = (RelativeLayout)findViewById(R.id.textSizeRelativeLayout);
        RelativeLayout.LayoutParams fontSizeLayoutParams = (RelativeLayout.LayoutParams)fontSizeLayout.getLayoutParams();
        fontSizeLayoutParams.topMargin = (screenHeight*5/100);
        fontSizeLayout.setLayoutParams(fontSizeLayoutParams);

        RelativeLayout notificationLayout = (RelativeLayout)findViewById(R.id.notificationRelativeLayout);
        RelativeLayout.LayoutParams notificationLayoutParams = (RelativeLayout.LayoutParams)notificationLayout.getLayoutParams();
        notificationLayoutParams.topMargin = (screenHeight*10/100);
        notificationLayout.setLayoutParams(notificationLayoutParams);

        sizeSeekBar = (SeekBar)findViewById(R.id.textSizeSeekBar);
        // Rotating 180 degrees about the Y axis mirrors the bar, so progress grows from the right
        // edge instead of the left.
        sizeSeekBar.setRotationY(180.0f);
        LinearLayout.LayoutParams seekbarLayoutParams = new LinearLayout.LayoutParams(screenWidth*80/100, ViewGroup.LayoutParams.WRAP_CONTENT);
        sizeSeekBar.setLayoutParams(seekbarLayoutParams);

        float[] outerR = new float[] {15,15,15,15,15, 15, 15,15};
        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rr);

        drawable.getPaint().setColor(getResources().getColor(R.color.app_red_color));

        // The rounded red shape is clipped horizontally by the progress level, so only the filled
        // part of the track is drawn.
        ClipDrawable progressDrawable = new ClipDrawable (drawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        sizeSeekBar.setProgressDrawable(progressDrawable);

        notificationsToggleButton = (ToggleButton)findViewById(R.id.notificationsToggleButton);
        notificationsToggleButton.setTextColor(getResources().getColor(R.color.app_red_color));
        // Missing value defaults to "1", so notifications start on; a stored string that is not an
        // integer would make Integer.valueOf throw NumberFormatException.
        int notifications = Integer.valueOf(Globals.ReadSharedPreferences(getApplicationContext(), "notifications", "1"));
        if(notifications == 1)
            notificationsToggleButton.setChecked(true);
        else
            notificationsToggleButton.setChecked(false);



        // Stored size is used directly as seek bar progress and as the displayed number, falling
        // back to Configuration.DEFAULT_FONT_SIZE when nothing is stored.
        int textSize = Integer.valueOf(Globals.ReadSharedPreferences(getApplicationContext(), "textSize", String.valueOf(Configuration.DEFAULT_FONT_SIZE)));
        sizeSeekBar.setProgress(textSize);


        fontSizeTextView = (TextView)findViewById(R.id.textSizetextView);
        fontSizeTextView.setTypeface(Configuration.LIGHT_TYPE_FACE);
        fontSizeTextView.setText(String.valueOf(textSize));

        ((TextView)findViewById(R.id.textSizeHeaderTextView)).setTypeface(Configuration.LIGHT_TYPE_FACE);
        ((TextView)findViewById(R.id.pushNotificationHeadertextView)).setTypeface(Configuration.LIGHT_TYPE_FACE);
        ((TextView)findViewById(R.id.textView)).setTypeface(Configuration.LIGHT_TYPE_FACE);
        ((TextView)findViewById(R.id.textView4)).setTypeface(Configuration.LIGHT_TYPE_FACE);
        ((TextView)findViewById(R.id.versionTextView)).setTypeface(Configuration.LIGHT_TYPE_FACE);

        sampleTextView = (TextView)findViewById(R.id.sampleTextView);
        sampleTextView.setTypeface(Configuration.LIGHT_TYPE_FACE);
        // Sample text is 5 units larger than the chosen value, e.g. progress 12 shows at 17 sp,
        // matching the live update in the seek bar listener.
        sampleTextView.setTextSize(textSize + 5);

    }

    private void initializeEvents()
    {
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Runs on every progress step, so dragging saves each intermediate value, not just the
            // final one.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                fontSizeTextView.setText(String.valueOf(progress));
                sampleTextView.setTextSize(progress + 5);
                Globals.SaveToSharedPreferences(getApplicationContext(), "textSize", String.valueOf(progress));
            }
            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // Persists the flag as "1" or "0", the same encoding loadViews reads back.
        notificationsToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                    Globals.SaveToSharedPreferences(getApplicationContext(), "notifications", "1");
                else
                    Globals.SaveToSharedPreferences(getApplicationContext(), "notifications", "0");
            }
        });

    }

    @Override
    public void onBackPressed() {

        // overridePendingTransition must follow finish immediately to replace the default exit
        // animation with the slide-down.
        finish();
        this.overridePendingTransition(R.anim.no_change ,R.anim.activity_slide_down);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
