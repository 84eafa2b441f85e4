// Stand-in for firebase-iid's InstanceIdResult (see FirebaseInstanceId): the id and token of a
// registration.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
