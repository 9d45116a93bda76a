// Stand-in for firebase-common-ktx's `Firebase` object (Firebase is not served here): the receiver of
// the `Firebase.auth`, `Firebase.database` and `Firebase.dynamicLinks` extension properties.
package com.google.firebase.ktx

object Firebase
