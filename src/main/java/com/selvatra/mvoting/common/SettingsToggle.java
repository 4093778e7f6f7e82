package com.selvatra.mvoting.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.selvatra.mvoting.R;

public class SettingsToggle extends RelativeLayout implements View.OnClickListener {
    private ObjectAnimator _oaLeft;
    private ObjectAnimator _oaRight;
    private SharedPreferences _sp;
    private String _prefName;
    private Boolean _crossfadeRunning = false;

    View background_oval_off;
    View background_oval_on;
    View toggleCircle;
    FrameLayout layout;

    int dimen;

    public SettingsToggle(Context context) {
        this(context, null);
    }

    public SettingsToggle(final Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.settings_toggle, this, true);

        // Read attributes from our XML code
        TypedArray attrsArray = getContext().obtainStyledAttributes(attrs, R.styleable.SettingsToggle);
        String backgroundOn    = attrsArray.getString(R.styleable.SettingsToggle_backgroundOn);
        String backgroundOff   = attrsArray.getString(R.styleable.SettingsToggle_backgroundOff);
        _prefName       = attrsArray.getString(R.styleable.SettingsToggle_prefName);
        attrsArray.recycle();

        background_oval_off = findViewById(R.id.background_oval_off);
        background_oval_on = findViewById(R.id.background_oval_on);
        toggleCircle = findViewById(R.id.toggleCircle);
        layout = findViewById(R.id.layout);

        if (backgroundOff != null) {
            // The drawable is resolved by name at runtime. An unknown name yields id 0, and
            // setBackgroundResource(0) leaves no background.
            int off = getResources().getIdentifier(backgroundOff, "drawable", context.getPackageName());
            background_oval_off.setBackgroundResource(off);
        }

        if (backgroundOn != null) {
            int on = getResources().getIdentifier(backgroundOn, "drawable", context.getPackageName());
            background_oval_on.setBackgroundResource(on);
        }

        layout.setOnClickListener(this);


        // Set up the object animators on the knobs
        // Get the width in pixels of the custom toggle

        dimen = getResources().getDimensionPixelSize(R.dimen.settings_toggle_width);
        // The knob travels between x = 0 (off) and dimen - dimen*100/167 (on), using integer
        // arithmetic. For example, dimen 334 gives 334 - 33400/167 = 334 - 200 = 134 px.
        _oaLeft =    ObjectAnimator.ofFloat(toggleCircle, "x", dimen - dimen * 100/167, 0).setDuration(250);
        _oaRight =   ObjectAnimator.ofFloat(toggleCircle, "x", 0, dimen - dimen * 100/167).setDuration(250);

        // Get state
        _sp = context.getSharedPreferences(context.getString(R.string.preferences_key), Context.MODE_PRIVATE);
        setState();
    }

    /**
     * Sets the state of the toggle by reading from SharedPreferences
     */
    public void setState() {
        // Do not set state when in Android studio's layout editor IDE
        if (this.isInEditMode())
            return;

        // get boolean pref value
        if (_sp.getBoolean(_prefName, false) == true) {
            // preference is true, so set view to ON
            toggleCircle.setX(dimen - dimen * 100/167);
            // A 1 ms crossfade snaps to the stored state. It still sets _crossfadeRunning, so
            // clicks are ignored until it ends.
            _crossfadeViews(background_oval_off, background_oval_on, 1);
        }
        else {
            // preference is false, so set view to OFF
            toggleCircle.setX(0);
            _crossfadeViews(background_oval_on, background_oval_off, 1);
        }
    }

    /**
     * Crossfades two views over the given duration
     */
    private void _crossfadeViews(final View toHide, View toShow, int duration) {
        // This flag is cleared only in toHide's end callback. Together with the animator checks,
        // it blocks overlapping toggles.
        _crossfadeRunning = true;
        // Make the show view visible already, but with alpha of 0
        toShow.setAlpha(0f);
        toShow.setVisibility(VISIBLE);

        // Animate
        toShow.animate().alpha(1).setDuration(duration).setListener(null);
        // Only the hiding view gets a listener; the showing view's listener is cleared so that a
        // stale end callback from an earlier fade does not fire.
        toHide.animate().alpha(0).setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        toHide.setVisibility(GONE);
                        _crossfadeRunning = false;
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // If an animation is already running, do nothing
        if (_oaLeft.isRunning() || _oaRight.isRunning() || _crossfadeRunning)
            return;

        // Get things set up
        SharedPreferences.Editor editor = _sp.edit();
        // The current value is read before the write below. The knob direction and the fade are
        // chosen from the old state, and the preference is then flipped to its negation.
        boolean curValue = _sp.getBoolean(_prefName, false);

        // Animate the knob
        if (curValue)
            _oaLeft.start();
        else
            _oaRight.start();

        // Animate/Crossfade the background
        if (curValue) {
            // Crossfade inner circles when turning off
            // (faster to turn off than on)

            _crossfadeViews(background_oval_on, background_oval_off, 110);
        }
        else {
            // Crossfade inner circles when turning on

            _crossfadeViews(background_oval_off, background_oval_on, 400);
        }

        // Update preference
        editor.putBoolean(_prefName, !curValue);
        // apply() writes asynchronously, unlike the commit() calls in CommonActivity. The
        // in-memory value is updated at once, so the next click reads the new state.
        editor.apply();
    }
}
