package com.evnetor.Cliiink;

/**
 * The activity base of the screens that need no request; the same as EvnetorAppCompatActivity.
 */
public class EvnetorActivity extends EvnetorAppCompatActivity {
}
