/*
 * Sign-in activity built on Google's SignInHubActivity. Its one change is getIntent: before the
 * launch intent is returned, the class loaders its extras unparcel with are reset, so extras that
 * carry app classes can be read back.
 */
package com.braririo.android.kiwigarden.oobe;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.braririo.android.kiwigarden.oobe.loginComplex.LoginComplexActivity;

public class AuthActivity extends SignInHubActivity {
    public static final int RC_SIGN_IN = 123;

    private static final String TAG = AuthActivity.class.getSimpleName();

    @Override
    public Intent getIntent() {
        Intent data = super.getIntent();
        Bundle bundle = data.getExtras();
        // Each nested Bundle extra gets this class's loader. The outer bundle and the intent get
        // LoginComplexActivity's loader, and putExtras writes the bundle back into the intent.
        for (String key: bundle.keySet() ) {
            if (bundle.get(key) instanceof Bundle) {
                ((Bundle)bundle.get(key)).setClassLoader( getClass().getClassLoader() );
            }
        }
        bundle.setClassLoader(LoginComplexActivity.class.getClassLoader());
        data.putExtras(bundle);
        data.setExtrasClassLoader(LoginComplexActivity.class.getClassLoader());
        return data;
    }
    // The served SignInHubActivity keeps onActivityResult final: the sign-in result reaches the
    // caller through its own onActivityResult.
}
