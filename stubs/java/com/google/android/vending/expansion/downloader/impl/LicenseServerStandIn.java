/*
 * Stand-in for the licence server that the downloader asks before it downloads. The real server
 * cannot be had here, so this stand-in always refuses: no key, salt or setting makes it grant.
 */
package com.google.android.vending.expansion.downloader.impl;

class LicenseServerStandIn
{
    /**
     * Whether the package is licensed to download its expansion files: never.
     */
    static boolean checkAccess(String packageName, String publicKey, byte[] salt)
    {
        return false;
    }
}
