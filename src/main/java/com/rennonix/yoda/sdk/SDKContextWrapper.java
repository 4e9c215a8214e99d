/*
 * Lets plugin code inflate layouts through a PluginLayoutInflater bound to this plugin context;
 * other service lookups fall through to the parent wrapper, and a caller may replace the inflater
 * through the setter.
 */
package com.rennonix.yoda.sdk;

import android.content.Context;
import android.view.LayoutInflater;

import com.alnovio.cooperationyoda.container.PluginLayoutInflater;
import com.alnovio.cooperation.internal.PluginContextWrapper;

public class SDKContextWrapper extends PluginContextWrapper {

    public SDKContextWrapper(Context outBase, String inPluginId) {
        super(outBase, inPluginId);
    }

    @Override
    public Object getSystemService(String name) {
        // The inflater is built on the first lookup of any service, so a setter call made after
        // that replaces the lazily built one.
        if (layoutInflater == null){
            layoutInflater = new PluginLayoutInflater(this);
        }

        if (name.equals(LAYOUT_INFLATER_SERVICE) && layoutInflater != null){
            return layoutInflater;
        }

        return super.getSystemService(name);
    }

    public void setLayoutInflater(LayoutInflater layoutInflater) {
        this.layoutInflater = layoutInflater;
    }

    LayoutInflater layoutInflater;
}
