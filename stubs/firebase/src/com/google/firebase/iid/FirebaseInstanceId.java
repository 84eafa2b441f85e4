// Stand-in for FirebaseInstanceId (firebase-iid), written for this project from its caller
// (LoginActivity.setPushToken). The real one needs a FirebaseApp set up from the hidden Firebase
// configuration and Google's servers; there is no push service here, so the token task fails and
// the app signs in without a device token.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forException(new IOException("No push service"));
    }
}
