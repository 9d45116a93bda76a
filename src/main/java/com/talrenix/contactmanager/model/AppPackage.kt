package com.talrenix.contactmanager.model

import java.io.Serializable

/** A messaging app whose contacts a list tab shows; an empty packageName stands for all apps. */
data class AppPackage(val name: String, val packageName: String, val enabled: Boolean) : Serializable
