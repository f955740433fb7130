package com.evletia.inetwork.view

import kotlin.jvm.internal.Ref

internal fun reportPingLine(onResult: (String) -> Unit, line: Ref.ObjectRef<String?>) {
    // A null line still yields one entry, so no read is silently dropped.
    onResult(line.element ?: "Erreur de lecture")
}
