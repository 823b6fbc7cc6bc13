package com.taltevo.android.modual.auth;

import com.taltevo.android.base.BaseFragmentActivity;

/** The verification flow AuthController starts; this source holds only its start. */
public class AuthActivity extends BaseFragmentActivity {
}
