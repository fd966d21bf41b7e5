package com.ellaza.android.model;

/**
 * Marks a page that AppActivity keeps in its stack; BasePage implements it.
 */
public interface PageInterface {
}
