/*
 * Stand-in for Firebase Auth's sign-in result (com.google.firebase.auth), a sign-in service that no
 * reachable registry serves: what FirebaseAuth.signInAnonymously() completes with; the app reads none
 * of its members.
 */
package com.google.firebase.auth;

/**
 * No members here, unlike Firebase's AuthResult interface, which offers getUser().
 */
public class AuthResult {

  AuthResult() {
  }
}
