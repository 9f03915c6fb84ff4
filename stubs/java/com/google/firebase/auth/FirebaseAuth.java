/*
 * Stand-in for Firebase Auth (com.google.firebase.auth), a sign-in service that no reachable
 * registry serves. It signs nobody in on any server: signInAnonymously() makes a local anonymous
 * user at once, and signOut() drops it. Only the members that app.manager.AuthManager calls.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

  private static FirebaseAuth instance;

  private FirebaseUser currentUser;

  private FirebaseAuth() {
  }

  public static synchronized FirebaseAuth getInstance() {
    if (instance == null) {
      instance = new FirebaseAuth();
    }
    return instance;
  }

  /** The signed-in user, or null until signInAnonymously() and again after signOut(). */
  public synchronized FirebaseUser getCurrentUser() {
    return currentUser;
  }

  /** Makes a new local anonymous user the current one; the task is already complete. */
  public synchronized Task<AuthResult> signInAnonymously() {
    // This always replaces the current user with a new one; Firebase instead returns the anonymous
    // user who is already signed in.
    currentUser = new FirebaseUser();
    return Tasks.forResult(new AuthResult());
  }

  public synchronized void signOut() {
    currentUser = null;
  }
}
