// Stand-in for firebase-auth-ktx (Firebase is not served here): `Firebase.auth`, which Java calls as
// AuthKt.getAuth(Firebase.INSTANCE).
@file:JvmName("AuthKt")

package com.google.firebase.auth.ktx

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.ktx.Firebase

val Firebase.auth: FirebaseAuth
    get() = FirebaseAuth.getInstance()
