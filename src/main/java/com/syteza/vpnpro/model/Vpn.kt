/*
 * Pairs an observable server list with an isAfter3Hours flag that defaults to true.
 */
package com.syteza.vpnpro.model

import androidx.annotation.Keep
import androidx.lifecycle.LiveData

@Keep
data class Vpn
    (
    var list: LiveData<List<Server>>?=null,
    var isAfter3Hours: Boolean = true
)
