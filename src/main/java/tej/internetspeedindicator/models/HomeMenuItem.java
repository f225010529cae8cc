/*
 * Immutable holder for one home-screen menu entry: the icon, title and description to show, the
 * Intent to launch when the entry is chosen, and a showAd flag. Every field is set once in the
 * constructor and only read back through getters.
 */
package tej.internetspeedindicator.models;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class HomeMenuItem {

    private final Drawable icon;
    private final String title;
    private final String description;
    private final Intent intent;
    private final boolean showAd;

    public HomeMenuItem(Drawable icon, String title, String description, Intent intent,boolean showAd) {
        this.icon = icon;
        this.title = title;
        this.description = description;
        this.intent = intent;
        this.showAd = showAd;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Intent getIntent() {
        return intent;
    }

    public boolean isShowAd() {
        return showAd;
    }
}
