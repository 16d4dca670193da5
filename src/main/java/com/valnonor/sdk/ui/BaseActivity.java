/*
 * Empty FragmentActivity subclass that adds nothing to the AndroidX base class.
 */
package com.valnonor.sdk.ui;

import androidx.fragment.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {
}
