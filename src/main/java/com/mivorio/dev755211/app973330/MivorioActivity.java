/*
 * Subclasses supply their answers through the abstract methods, and onCreate uses them in a fixed
 * order. Up in the action bar goes back through NavigationHelper, which turns the subclass's list
 * of parent class names into the first loadable class other than the screen's own.
 */
package com.mivorio.dev755211.app973330;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: applies the detail style, sets the content view, shows the action bar
 * with Up when a parent screen is reachable, and calls onDelayedAdLoad once the screen is laid out.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    protected abstract void setContentView();

    protected abstract boolean isDetailActivity();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    /**
     * The style laid over the theme of a detail screen; there is no background image.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The style goes into the theme before super.onCreate and setContentView, so every view
        // inflated afterwards reads the detail overrides; force true lets its values replace ones
        // the theme already sets.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();

        // Null when the theme supplies no action bar; then visibility and Up are left as they are.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }

        // Posting defers the call out of onCreate to a later turn of the main thread, after the
        // content view has been set.
        findViewById(android.R.id.content).post(new Runnable() {
            @Override
            public void run() {
                onDelayedAdLoad();
            }
        });
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    /**
     * Called once the screen is laid out; screens load their ads again here.
     */
    public void onDelayedAdLoad() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // CLEAR_TOP removes any screens above an existing parent in the task, and finish
            // closes this one, so the parent ends up on top; with no parent class the item goes to
            // super.
            Class<?> parentClass = NavigationHelper.findParentClass(this);
            if (parentClass != null) {
                startActivity(new Intent(this, parentClass).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public static class NavigationHelper {

        /**
         * True when a class named in the activity's parent class names loads and is not the
         * activity's own class.
         */
        public boolean isParentReachable(MivorioActivity activity, String design) {
            return findParentClass(activity) != null;
        }

        /**
         * Tries the names in array order and returns the first that loads and differs from the
         * activity's runtime class. For example, names {own class, gallery class} give the gallery
         * class, and an empty array or only unknown names give null.
         */
        static Class<?> findParentClass(MivorioActivity activity) {
            for (String className : activity.getParentClassNamesArray()) {
                try {
                    Class<?> parentClass = Class.forName(className);
                    if (parentClass != activity.getClass()) {
                        return parentClass;
                    }
                } catch (ClassNotFoundException e) {
                    // Not part of this app: try the next name.
                }
            }
            return null;
        }
    }
}
