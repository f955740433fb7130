// Stand-in for Google Mobile Ads initialisation results (no ad adapters here).
package com.google.android.gms.ads.initialization

class InitializationStatus(val adapterStatusMap: Map<String, AdapterStatus>)

class AdapterStatus(val initializationState: State) {
    enum class State { NOT_READY, READY }
}
