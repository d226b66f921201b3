/*
 * Holds a settings screen's context and mutable state. It starts enabled and inactive, with
 * controller, items and label unset until assigned.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public final class LayoutSettings {

    public final Context mContext;
    public boolean enabled = true;
    public boolean active = false;
    public SettingsController controller;
    public List items;
    public String label;

    public LayoutSettings(SettingsContext context)
    {
        // SettingsContext is stored in a Context field, so it has to be a Context subtype.
        mContext = context;
    }
}
