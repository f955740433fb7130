// Stand-in for the Firebase SDK (not served here): the receiver of the database and messaging
// extensions, as in the real ktx API.
package com.google.firebase

object Firebase
