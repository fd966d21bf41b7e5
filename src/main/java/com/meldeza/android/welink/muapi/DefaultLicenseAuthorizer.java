/*
 * A final LicenseAuthorizer whose overrides only call the superclass. This turns the base class's
 * protected operations into public ones that can be called from other packages.
 */
package com.meldeza.android.welink.muapi;

import android.content.Context;

import com.meldeza.android.welink.model.VersionInfo2;

public final class DefaultLicenseAuthorizer extends LicenseAuthorizer
{
    public DefaultLicenseAuthorizer(Context context, AuthorizationListener listener) {
        super(context, listener);
    }

    @Override
    public final void setMode(int m) {
        super.setMode(m);
    }

    @Override
    public final void resetState() {
        super.resetState();
    }

    @Override
    public final void clearState() {
        super.clearState();
    }

    @Override
    public final void reportStatus() {
        super.reportStatus();
    }

    @Override
    public final void authorize(VersionInfo2 info) {
        super.authorize(info);
    }
}
