/*
 * Host side of LicenseAuthorizer: it receives the licensed flag, report strings, the authorized
 * app list and log lines.
 */
package com.meldeza.android.welink.muapi;

import java.util.ArrayList;

public interface AuthorizationListener
{
    int getMode();

    boolean isReady();

    void setLicensed(boolean licensed);

    boolean isActive();

    void setUrl(String url);

    void setAppAuthorized(boolean authorized);

    void setPath(String path);

    void setAuthorizedApps(ArrayList<String> list);
}
