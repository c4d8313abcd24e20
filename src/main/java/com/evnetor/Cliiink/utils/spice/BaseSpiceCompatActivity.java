package com.evnetor.Cliiink.utils.spice;

/**
 * The request-running activity base of the screens with their own toolbar; the same as BaseSpiceActivity.
 */
public class BaseSpiceCompatActivity extends BaseSpiceActivity {
}
