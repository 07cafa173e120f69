package com.raldera.hairstyles;

/**
 * Declared by the screens that fetch from the web service; none of them calls it.
 */
public class ConnectionDetector {
}
