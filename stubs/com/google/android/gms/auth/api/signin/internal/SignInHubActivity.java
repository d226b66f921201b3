package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for Play services' sign-in activity: it only holds the result it finishes with, the
 * code in z and the data in A.
 */
public class SignInHubActivity extends Activity {
    public int z;
    public Intent A;
}
