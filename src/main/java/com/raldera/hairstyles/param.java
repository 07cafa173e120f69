package com.raldera.hairstyles;

/**
 * One form field of a request to the web service.
 */
public class param {
    final String name;
    final String value;

    public param(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
