package com.raldera.hairstyles;

/**
 * Argument keys of ListBuddiesFragment.
 */
public enum ExtraArgumentKeys {
    OPEN_ACTIVITES
}
